/*
 * Adapts ConcurrentHashMap to the KeyValueCache interface by forwarding each method to the
 * matching map call.
 */
package app.cache;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentMapCache<T> extends ConcurrentHashMap<Object, T> implements KeyValueCache<T> {

    @Override
    public void store(Object key, T value) {
        // ConcurrentHashMap rejects null keys and values, so either one being null throws
        // NullPointerException.
        put(key, value);
    }

    @Override
    public T fetch(Object key) {
        return get(key);
    }

    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }

}

package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered cache based on LinkedHashMap that drops its oldest entry
 * once it holds more than maxSize entries.
 */
public class LruCache<T> extends LinkedHashMap<Object, T> implements KeyValueCache<T> {
    
    public final int maxSize = 50000;

    @Override
    public void store(Object key, T value) {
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
	
    @Override
    public boolean removeEldestEntry(Map.Entry<Object, T> eldest) {
        // Called by put after each insert. With no access-order constructor, fetch does not
        // refresh entries, so the 50001st insert drops the first-inserted key.
        return size() > maxSize;
    }

}

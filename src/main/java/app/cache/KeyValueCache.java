/*
 * Minimal store, fetch and lookup contract that the map-backed caches implement.
 */
package app.cache;

public interface KeyValueCache<T> {
    void store(Object key, T value);

    T fetch(Object key);

    boolean contains(Object key);

    /**
     * Map subclasses satisfy this through their inherited Map.isEmpty.
     */
    boolean isEmpty();
}

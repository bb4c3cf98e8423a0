/*
 * Keeps a HashMap behind a volatile field so reads go straight to the current map without locking.
 * Every write copies the whole map under the object lock, changes the copy, and then swaps it in.
 * A reader therefore sees either the old map or the new one, never a half-written one. Each write
 * costs a full copy, so this fits data read often and changed rarely.
 */
package so.contacts.hub.helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 支持同时 读写的HashMap，使用于 读操作很频繁，写操作非常少的
 */
public class CopyOnWriteMap<K, V> implements Map<K, V> {

    protected volatile Map<K, V> map;

    public CopyOnWriteMap() {
	map = createMap();
    }

    protected Map<K, V> createMap() {
	return new HashMap<K, V>();
    }

    /**
     * Called only from the synchronized writers, so no other write can swap the map while it is
     * being copied.
     */
    protected Map<K, V> copy() {
	Map<K, V> copy = createMap();
	copy.putAll(map);
	return copy;
    }

    public synchronized void clear() {
	map = createMap();
    }

    public boolean containsKey(Object key) {
	return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
	return map.containsValue(value);
    }

    public Set<java.util.Map.Entry<K, V>> entrySet() {
	return map.entrySet();
    }

    public V get(Object key) {
	return map.get(key);
    }

    public boolean isEmpty() {
	return map.isEmpty();
    }

    public Set<K> keySet() {
	return map.keySet();
    }

    public synchronized V put(K key, V value) {
	Map<K, V> copy = copy();
	V result = copy.put(key, value);
	// The swap happens only after the copy is complete, so concurrent readers keep using the old
	// map until then.
	map = copy;
	return result;
    }

    public synchronized void putAll(Map<? extends K, ? extends V> source) {
	Map<K, V> copy = copy();
	copy.putAll(source);
	map = copy;
    }

    public synchronized V remove(Object key) {
	Map<K, V> copy = copy();
	V result = copy.remove(key);
	map = copy;
	return result;
    }

    public int size() {
	return map.size();
    }

    public Collection<V> values() {
	return map.values();
    }
}

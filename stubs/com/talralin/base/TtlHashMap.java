// Stand-in for the missing talralin SDK's TtlHashMap: a HashMap whose entries expire a fixed time after they are put.
package com.talralin.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TtlHashMap<K, V> extends HashMap<K, V> {
    private final long ttlMillis;
    private final Map<K, Long> putAt = new HashMap<>();

    public TtlHashMap(TimeUnit unit, long ttl) {
        this.ttlMillis = unit.toMillis(ttl);
    }

    @Override
    public V put(K key, V value) {
        putAt.put(key, System.currentTimeMillis());
        return super.put(key, value);
    }

    @Override
    public V get(Object key) {
        expire();
        return super.get(key);
    }

    @Override
    public V remove(Object key) {
        putAt.remove(key);
        return super.remove(key);
    }

    @Override
    public Collection<V> values() {
        expire();
        // Returns a copy taken after expired entries are dropped, unlike HashMap, whose values
        // view stays backed by the map.
        return new ArrayList<>(super.values());
    }

    @Override
    public void clear() {
        putAt.clear();
        super.clear();
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<K, Long>> it = putAt.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, Long> e = it.next();
            if (now - e.getValue() >= ttlMillis) {
                super.remove(e.getKey());
                it.remove();
            }
        }
    }
}

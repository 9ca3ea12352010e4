/*
 * A HashMap whose putEntry stores a pair and returns the map itself, so inserts can be chained.
 */
package com.torralia.tianxiazhilian.helper.data;

import java.util.HashMap;

public class ChainableMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = -3403835926718454203L;

    public ChainableMap<K, V> putEntry(K key, V value) {
        put(key, value);
        return this;
    }
}

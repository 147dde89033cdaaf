/*
 * A mutable generic pair whose key and value start null until they are set.
 */
package com.bridefen.android.common;

public class KeyValuePair<K, V> {

    private K key;
    private V value;

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}

// Stand-in for an unidentified cache library (not served): one cached value.
package com.data.cache;

public class CacheEntry {
    private final byte[] data;

    public CacheEntry(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Cache that stores nothing: get always returns null and put and clear have no effect, so every
 * lookup misses.
 */
package com.dralafen.store;

import com.data.cache.CacheEntry;

public class NullCache implements Cache {
    @Override
    public CacheEntry get(final String key) {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void put(final String key, final CacheEntry cacheEntry) {

    }
}

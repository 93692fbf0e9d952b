/*
 * Store contract mapping string keys to CacheEntry values, with lookup, insertion and full
 * clearing.
 */
package com.dralafen.store;

import com.data.cache.CacheEntry;

public interface Cache {
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void clear();
}

// Stand-in for Fresco's obfuscated CountingMemoryCache: a served memory cache as handed to the
// cache stats tracker.
package com.facebook.imagepipeline.b;

import com.facebook.imagepipeline.cache.CountingMemoryCache;

public class h<K, V> {
    private final CountingMemoryCache<K, V> cache;

    public h(CountingMemoryCache<K, V> cache) {
        this.cache = cache;
    }

    public CountingMemoryCache<K, V> getCache() {
        return cache;
    }
}

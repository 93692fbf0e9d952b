// Stand-in for Fresco's obfuscated SimpleCacheKey: the served SimpleCacheKey under this name.
package com.facebook.b.a;

import com.facebook.cache.common.SimpleCacheKey;

public class i extends SimpleCacheKey implements d_2 {
    public i(String key) {
        super(key);
    }
}

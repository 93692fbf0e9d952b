// Stand-in for Fresco's obfuscated CacheKey: the served com.facebook.cache.common.CacheKey.
package com.facebook.b.a;

public interface d_2 extends com.facebook.cache.common.CacheKey {
}

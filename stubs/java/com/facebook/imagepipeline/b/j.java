// Stand-in for Fresco's obfuscated DefaultCacheKeyFactory: the served factory's keys.
package com.facebook.imagepipeline.b;

import com.facebook.b.a.d_2;
import com.facebook.b.a.i;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

public class j {
    private static final j INSTANCE = new j();

    /** getInstance. */
    public static j a() {
        return INSTANCE;
    }

    /** getEncodedCacheKey: the disk cache key of the request's image. */
    public d_2 c(com.facebook.imagepipeline.l.b_2 request, Object callerContext) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, callerContext);
        return key instanceof d_2 ? (d_2) key : new i(key.getUriString());
    }
}

// Stand-in for Fresco's obfuscated ImageCacheStatsTracker. d.h hands each served tracker event
// to the method named beside it.
package com.facebook.imagepipeline.b;

import com.facebook.b.a.d_2;

public interface o {
    /** onBitmapCachePut. */
    void a();

    /** onBitmapCacheMiss. */
    void b();

    /** onMemoryCachePut. */
    void c();

    /** onMemoryCacheMiss. */
    void d();

    /** onStagingAreaMiss. */
    void e();

    /** onDiskCacheMiss. */
    void f();

    /** onDiskCacheGetFail. */
    void g();

    /** onStagingAreaHit. */
    void h();

    /** registerBitmapMemoryCache. */
    void a(h<?, ?> bitmapMemoryCache);

    /** registerEncodedMemoryCache. */
    void b(h<?, ?> encodedMemoryCache);

    /** onBitmapCacheHit. */
    void a(d_2 cacheKey);

    /** onMemoryCacheHit. */
    void b(d_2 cacheKey);

    /** onDiskCacheHit. */
    void c(d_2 cacheKey);
}

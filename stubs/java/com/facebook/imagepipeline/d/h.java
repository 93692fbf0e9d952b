// Stand-in for Fresco's obfuscated ImagePipelineConfig and its builder: builds the served
// ImagePipelineConfig.
package com.facebook.imagepipeline.d;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Builds the served ImagePipelineConfig through its builder. Only the six setters shown can be
 * reached, and the rest keep the served defaults. The stats tracker is passed in through the
 * Tracker adapter.
 */
public class h {
    private final ImagePipelineConfig config;

    private h(ImagePipelineConfig config) {
        this.config = config;
    }

    public ImagePipelineConfig getConfig() {
        return config;
    }

    /** newBuilder. */
    public static Builder a(Context context) {
        return new Builder(ImagePipelineConfig.newBuilder(context));
    }

    public static final class Builder {
        private final ImagePipelineConfig.Builder builder;

        Builder(ImagePipelineConfig.Builder builder) {
            this.builder = builder;
        }

        /** setProgressiveJpegConfig. */
        public Builder a(com.facebook.imagepipeline.f.f_2 progressiveJpegConfig) {
            builder.setProgressiveJpegConfig(progressiveJpegConfig);
            return this;
        }

        /** setDownsampleEnabled. */
        public Builder a(boolean downsampleEnabled) {
            builder.setDownsampleEnabled(downsampleEnabled);
            return this;
        }

        /** setResizeAndRotateEnabledForNetwork. */
        public Builder b(boolean resizeAndRotateEnabledForNetwork) {
            builder.setResizeAndRotateEnabledForNetwork(resizeAndRotateEnabledForNetwork);
            return this;
        }

        /** setMainDiskCacheConfig. */
        public Builder a(com.facebook.b.b.c_2 diskCacheConfig) {
            builder.setMainDiskCacheConfig(diskCacheConfig.getConfig());
            return this;
        }

        /** setMemoryTrimmableRegistry. */
        public Builder a(com.facebook.common.g.e_2 registry) {
            builder.setMemoryTrimmableRegistry(registry);
            return this;
        }

        /** setImageCacheStatsTracker. */
        public Builder a(com.facebook.imagepipeline.b.o tracker) {
            builder.setImageCacheStatsTracker(new Tracker(tracker));
            return this;
        }

        /** build. */
        public h a() {
            return new h(builder.build());
        }
    }

    /** Hands the served tracker events to the obfuscated tracker. */
    private static final class Tracker implements ImageCacheStatsTracker {
        private final com.facebook.imagepipeline.b.o tracker;

        Tracker(com.facebook.imagepipeline.b.o tracker) {
            this.tracker = tracker;
        }

        /**
         * Fresco hands the tracker the pipeline's own key object. Here, a key that is not a d_2
         * becomes a new i built from its URI string alone, so it is a different object and nothing
         * beyond the URI is carried. Null stays null.
         */
        private static com.facebook.b.a.d_2 key(CacheKey key) {
            if (key == null || key instanceof com.facebook.b.a.d_2) {
                return (com.facebook.b.a.d_2) key;
            }
            return new com.facebook.b.a.i(key.getUriString());
        }

        @Override
        public void onBitmapCachePut() {
            tracker.a();
        }

        @Override
        public void onBitmapCacheHit(CacheKey cacheKey) {
            tracker.a(key(cacheKey));
        }

        @Override
        public void onBitmapCacheMiss() {
            tracker.b();
        }

        @Override
        public void onMemoryCachePut() {
            tracker.c();
        }

        @Override
        public void onMemoryCacheHit(CacheKey cacheKey) {
            tracker.b(key(cacheKey));
        }

        @Override
        public void onMemoryCacheMiss() {
            tracker.d();
        }

        @Override
        public void onStagingAreaHit(CacheKey cacheKey) {
            // Unlike the served event, the staging-area key is not passed on.
            tracker.h();
        }

        @Override
        public void onStagingAreaMiss() {
            tracker.e();
        }

        @Override
        public void onDiskCacheHit(CacheKey cacheKey) {
            tracker.c(key(cacheKey));
        }

        @Override
        public void onDiskCacheMiss() {
            tracker.f();
        }

        @Override
        public void onDiskCacheGetFail() {
            tracker.g();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {
            // Each call hands the tracker a new h wrapper rather than the served cache itself;
            // getCache gives the cache.
            tracker.a(new com.facebook.imagepipeline.b.h(bitmapMemoryCache));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {
            tracker.b(new com.facebook.imagepipeline.b.h(encodedMemoryCache));
        }
    }
}

/*
 * Settings made once by a Builder and then read-only: the base folder and the name of the image
 * disk cache, its size limit in megabytes, and whether the library logs. If the Builder leaves
 * them unset, the name is "image_cache", the size is 100, debug is off and the folder is the
 * context's cache directory. FrescoManager reads these values to build Fresco's disk cache.
 */
package com.obdeno.common.frescolib.core;

import android.content.Context;

import java.io.File;

/**
 * Where and how large the image disk cache is, and whether the library logs.
 */
public class CacheConfig {
    private final Context context;
    private final boolean debug;
    private final String cacheName;
    private final File cacheDir;
    private final int maxCacheSizeMb;

    private CacheConfig(Builder builder) {
        context = builder.context;
        debug = builder.debug;
        cacheName = builder.cacheName;
        // The default folder is taken from the context when build() runs.
        cacheDir = builder.cacheDir != null ? builder.cacheDir : context.getCacheDir();
        maxCacheSizeMb = builder.maxCacheSizeMb;
    }

    public static Builder newBuilder(Context context) {
        // Keeps the application context when there is one and falls back to the given context when
        // it is null.
        return new Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getCacheName() {
        return cacheName;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * In megabytes; FrescoManager converts it to bytes.
     */
    public int getMaxCacheSize() {
        return maxCacheSizeMb;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;
        private String cacheName = "image_cache";
        private File cacheDir;
        private int maxCacheSizeMb = 100;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Not checked for null or empty.
         */
        public Builder setCacheName(String cacheName) {
            this.cacheName = cacheName;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /** In megabytes. */
        public Builder setMaxCacheSize(int maxCacheSizeMb) {
            this.maxCacheSizeMb = maxCacheSizeMb;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}

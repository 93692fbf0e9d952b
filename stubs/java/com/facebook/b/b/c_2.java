// Stand-in for Fresco's obfuscated DiskCacheConfig: builds the served DiskCacheConfig.
package com.facebook.b.b;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

import java.io.File;

/**
 * Wraps the served DiskCacheConfig builder; only the base directory can be set here, and every
 * other setting keeps the served builder's default.
 */
public class c_2 {
    private final DiskCacheConfig config;

    private c_2(DiskCacheConfig config) {
        this.config = config;
    }

    public DiskCacheConfig getConfig() {
        return config;
    }

    /** newBuilder. */
    public static Builder a(Context context) {
        return new Builder(DiskCacheConfig.newBuilder(context));
    }

    public static final class Builder {
        private final DiskCacheConfig.Builder builder;

        Builder(DiskCacheConfig.Builder builder) {
            this.builder = builder;
        }

        /** setBaseDirectoryPath. */
        public Builder a(File directory) {
            builder.setBaseDirectoryPath(directory);
            return this;
        }

        /** build. */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}

/*
 * A process-wide singleton holds the image settings. init stores the config, switches the
 * library's logger to match its debug flag, and starts Fresco with the configured disk cache the
 * first time only.
 */
package com.obdeno.common.frescolib;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obdeno.common.frescolib.core.CacheConfig;
import com.obdeno.common.frescolib.log.FrescoLogger;

/**
 * Holds the image library's settings; starts Fresco with the configured disk cache unless it is
 * already running.
 */
public class FrescoManager {
    private static final FrescoManager INSTANCE = new FrescoManager();
    private CacheConfig config;

    public static FrescoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CacheConfig config) {
        this.config = config;
        // Set before the log call below, so that line obeys the new debug flag.
        FrescoLogger.getInstance().setEnabled(config.isDebug());
        // A later init replaces the stored config and logging, but the running pipeline keeps the
        // first disk cache.
        if (!Fresco.hasBeenInitialized()) {
            DiskCacheConfig diskCache = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(config.getCacheDir())
                    .setBaseDirectoryName(config.getCacheName())
                    .setMaxCacheSize(config.getMaxCacheSize() * 1024L * 1024L)
                    .build();
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMainDiskCacheConfig(diskCache)
                    .setDownsampleEnabled(true)
                    .build());
        }
        FrescoLogger.getInstance().log("cache: " + config.getCacheDir() + "/" + config.getCacheName());
    }

    public CacheConfig getConfig() {
        // Null until init has run.
        return config;
    }
}

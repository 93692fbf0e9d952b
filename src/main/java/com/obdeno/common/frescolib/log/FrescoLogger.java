package com.obdeno.common.frescolib.log;

import android.util.Log;

/**
 * Log of the image library; writes only when FrescoManager was set up with debug on.
 */
public class FrescoLogger {
    private static final String TAG = "FrescoLib";
    private static final FrescoLogger INSTANCE = new FrescoLogger();
    private volatile boolean enabled;

    public static FrescoLogger getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}

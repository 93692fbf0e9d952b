/*
 * Writes messages to logcat at debug, info, warn or error level under one fixed tag, all gated by
 * one static switch that starts on; d, log and print only forward to debug.
 */
package com.obdeno.common.util;

import android.util.Log;

/**
 * Debug output to logcat under the tag "DebugLog", switched off in release builds by
 * {@link #setEnabled}.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" rather than handing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

/*
 * Gates Android Log calls on one shared static level: -2 silences all output, the default -1 lets
 * only errors through, 0 adds info and warnings, and 1 or more adds debug.
 */
package com.e.tracking.device;

import android.util.Log;

public class Logger {

	public static int level = -1;

	public static void error(String tag, String text, Throwable t) {
		if (level != -2) {
			Log.e(tag, text, t);
		}
	}
    public static void logError(String tag, String text) {
        if (level != -2) {
            Log.e(tag, text);
        }
    }
	public static void debug(String tag, String str) {
		if (level >= 1) {
			Log.d(tag, str);
		}
	}

	public static void info(String tag, String str) {
		if (level >= 0) {
			Log.i(tag, str);
		}
	}

	public static void warning(String tag, String str) {
		if (level > -1) {
			Log.w(tag, str);
		}
	}

	/**
	 * Enabling sets 2, which passes every check; disabling returns to -1, not -2, so errors still
	 * print.
	 */
	public static void setDebugMode(boolean enable) {
		level = enable ? 2 : -1;
	}
}

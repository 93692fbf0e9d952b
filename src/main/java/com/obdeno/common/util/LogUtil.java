/*
 * Each method passes its message straight to DebugLog: debug to debug, i to info, e to error.
 */
package com.obdeno.common.util;

/**
 * Another name for {@link DebugLog}.
 */
public class LogUtil {
    public static void debug(String msg) {
        DebugLog.debug(msg);
    }

    public static void i(String msg) {
        DebugLog.info(msg);
    }

    public static void e(String msg) {
        DebugLog.error(msg);
    }
}

/*
 * Sends SDK messages to the Android log at info, debug or verbose level. Each call checks
 * TtCloudManager.LOG at that moment; the one-argument forms use the tag "ttcloud".
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.api.TtCloudManager;

import android.util.Log;

/**
 * SDK logging, written only while TtCloudManager.LOG is on.
 */
public class LogUtils {

    private static final String TAG = "ttcloud";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (TtCloudManager.LOG) {
            // String.valueOf turns a null message into "null", which Log accepts where null would
            // throw.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (TtCloudManager.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        print(TAG, msg);
    }

    public static void print(String tag, String msg) {
        if (TtCloudManager.LOG) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}

package com.obdeno.common.util;

import android.content.Context;

import com.obdeno.common.prefs.Logger;

/**
 * Logs every uncaught exception with its stack trace and the app version, then hands it on to
 * the handler that was installed before.
 */
public class CrashReporter {

    public static synchronized void init(Context context) {
        final String version = PackageUtil.getVersionName(context);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Logger.log("crash in " + thread.getName() + ", version " + version + "\n"
                        + Utility.getStackTraceString(throwable));
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}

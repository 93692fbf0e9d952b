package com.obdeno.common.util;

import android.content.Context;

/**
 * Checks on downloaded packages.
 */
public class ApkUtil {
    /**
     * True when the file parses as an installable package.
     */
    public static boolean isValidApk(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

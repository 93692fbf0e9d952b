package com.obdeno.common.util;

import android.content.Context;

/**
 * Another name for {@link PackageUtil#getVersionName}.
 */
public class AppInfoUtil {
    public static String getVersion(Context context) {
        return PackageUtil.getVersionName(context);
    }
}

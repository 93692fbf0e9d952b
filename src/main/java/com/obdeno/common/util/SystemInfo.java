package com.obdeno.common.util;

import android.content.Context;
import android.os.Build;

import com.obdeno.common.BaseApplication;

/**
 * Device facts the requests and layouts need: the User-Agent and dp to pixel conversion.
 */
public class SystemInfo {

    /**
     * "packageName/versionName (Linux; Android release; model)".
     */
    public static String getUserAgent() {
        Context context = BaseApplication.getInstance();
        String app = "obdeno";
        if (context != null) {
            app = context.getPackageName() + "/" + PackageUtil.getVersionName(context);
        }
        return app + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * Rounded to the nearest pixel, e.g. 10 dp at density 3 gives 30.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}

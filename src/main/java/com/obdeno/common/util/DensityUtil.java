package com.obdeno.common.util;

import android.content.Context;

/**
 * Another name for {@link SystemInfo#dpToPx}.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return SystemInfo.dpToPx(context, dp);
    }
}

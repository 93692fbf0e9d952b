package com.obdeno.common.frescolib.util;

import android.net.Uri;
import android.support.annotation.DrawableRes;

/**
 * Uri 工具类
 */
public class UriUtils {
    private static final String RES_SCHEME = "res";// res:/

    public static Uri resourceUri(@DrawableRes int resId) {
        // The resource id becomes the decimal path, e.g. resId 2131165184 gives path "2131165184".
        return new Uri.Builder().scheme(RES_SCHEME).path(String.valueOf(resId)).build();
    }

    /**
     * Case-sensitive match; a null uri or null scheme yields false.
     */
    public static boolean isAssetUri(Uri uri) {
        return "asset".equals(getUriScheme(uri));
    }

    /**
     * check whether the scheme of this uri belongs to the scheme of res schemes.
     *
     * @param uri the uri wait for check
     * @return if the scheme of this uri belong to the scheme of res schemes return true, otherwise return false
     */
    public static boolean isResourceUri(Uri uri) {
        return RES_SCHEME.equals(getUriScheme(uri));
    }

    /**
     * Null-safe: a null uri returns null instead of throwing.
     */
    public static String getUriScheme(Uri uri) {
        return uri == null ? null : uri.getScheme();
    }
}

package com.obdeno.common.frescolib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.obdeno.common.frescolib.exception.FrescoException;

public class UriValidator {
    /** Throws FrescoException unless uri has a scheme and something after it. */
    public static void validate(Uri uri) {
        if (uri == null) {
            throw new FrescoException("uri can not be null");
        }
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getSchemeSpecificPart())) {
            throw new FrescoException("invalid uri: " + uri);
        }
    }
}

// Stand-in for Glide 4 (com.bumptech.glide.Glide) under its shrunk name com.a.a.c (not served under this
// name): b(Context) / a(Activity) give a fresh RequestManager for one load.
package com.a.a;

import android.app.Activity;
import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** with(Context) */
    public static RequestManager b(Context context) {
        return new RequestManager(context);
    }

    /** with(Activity) */
    public static RequestManager a(Activity activity) {
        return new RequestManager(activity);
    }
}

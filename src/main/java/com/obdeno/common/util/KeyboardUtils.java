/*
 * Both public methods find a target view with focusedView and pass it, with the context, to
 * Utility; their boolean is whatever Utility returns.
 */
package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Shows or hides the soft keyboard for the focused view of an activity.
 */
public class KeyboardUtils {

    public static boolean hideKeyboard(Context context) {
        return Utility.hideKeyboard(context, focusedView(context));
    }

    public static boolean showSoftKeyboard(Context context) {
        return Utility.showKeyboard(context, focusedView(context));
    }

    private static View focusedView(Context context) {
        // A context that is not an Activity, such as the application context, has no window to
        // ask, so null is passed on.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view stands in, so a view is still passed.
        return view != null ? view : activity.getWindow().getDecorView();
    }
}

package com.obdeno.common.util;

import android.content.Context;

/**
 * Short names for the popup dialogs of {@link DialogUtil}; {@code DialogUtils.PopupDialog} is the
 * same class as {@code DialogUtil.PopupDialog}.
 */
public class DialogUtils extends DialogUtil {

    /** One confirm button. */
    public static PopupDialog create(Context context, String title, String message, String confirmText) {
        return build(context, title, message, null, confirmText);
    }

    public static PopupDialog create(Context context, String title, String message, String cancelText,
                                     String confirmText) {
        return build(context, title, message, cancelText, confirmText);
    }

    /** A cancel and a confirm button. */
    public static PopupDialog createWithCancel(Context context, String title, String message,
                                               String cancelText, String confirmText) {
        return build(context, title, message, cancelText, confirmText);
    }
}

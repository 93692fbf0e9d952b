package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;

/**
 * Height of the system status bar, 0 when the system gives none.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}

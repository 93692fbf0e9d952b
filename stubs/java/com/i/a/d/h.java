// Stand-in for GSYVideoPlayer (not served), obfuscated OrientationUtils: turns the activity between
// portrait and landscape for full-screen play. It follows no sensor.
package com.i.a.d;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class h {
    private final Activity activity;
    private int isLand;
    private boolean released;

    public h(Activity activity, com.i.a.e.a.a_2 player) {
        this.activity = activity;
    }

    /** getIsLand: 0 portrait, 1 landscape. */
    public int d() {
        return isLand;
    }

    /** resolveByClick: switches to the other orientation. */
    public void a() {
        if (released || activity == null) {
            return;
        }
        if (isLand == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLand = 1;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLand = 0;
        }
    }

    /** releaseListener: no more orientation changes from this object. */
    public void c() {
        released = true;
    }
}

// Stand-in for the 360 ad SDK (not served): ads load none.
// A loaded ad; none is ever produced here.
package com.ak.android.engine.nav;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface NativeAd {
    /** The ad's fields as JSON. */
    JSONObject getContent();

    void onAdClick(Activity activity, View view);

    void onAdShowed(View view);
}

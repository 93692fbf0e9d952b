// Stand-in for the GDT (Tencent) ad SDK (not served): ads load none.
// A loaded ad; none is ever produced here.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeMediaADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onClicked(View view);

    void onExposured(View view);
}

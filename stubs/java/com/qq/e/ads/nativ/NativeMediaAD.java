// Stand-in for the GDT (Tencent) ad SDK (not served): ads load none.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeMediaAD {
    /** Error code passed when no ad is filled. */
    public static final int ERROR_NO_AD = 5004;

    private final NativeMediaADListener listener;

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.listener = listener;
    }

    /** There is no ad service here, so every request ends in onNoAD. */
    public void loadAD(int count) {
        listener.onNoAD(new AdError(ERROR_NO_AD, "no ad"));
    }

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeMediaADData ad);

        void onADError(NativeMediaADData ad, AdError error);

        void onADVideoLoaded(NativeMediaADData ad);

        void onADExposure(NativeMediaADData ad);

        void onADClicked(NativeMediaADData ad);
    }
}

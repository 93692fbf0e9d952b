// Stand-in for the 360 ad SDK (not served): ads load none.
package com.ak.android.engine.nav;

public class NativeAdLoader {
    /** Error code passed when no ad is filled. */
    public static final int ERROR_NO_AD = -1;

    private final NativeAdLoaderListener listener;

    public NativeAdLoader(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    /** There is no ad service here, so every request fails. */
    public void loadAds() {
        listener.onAdLoadFailed(ERROR_NO_AD, "no ad");
    }
}

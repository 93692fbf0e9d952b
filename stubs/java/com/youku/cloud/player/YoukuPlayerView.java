// Stand-in for the Youku cloud player SDK (not served): no video service here, so nothing plays.
// The player is a plain empty view that keeps its settings.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YoukuPlayerView extends View {
    private Activity activity;
    private VideoDefinition preferDefinition;
    private PlayerListener playerListener;
    private YoukuUIListener uiListener;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        this.preferDefinition = definition;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setUIListener(YoukuUIListener listener) {
        this.uiListener = listener;
    }

    public void setUseOrientation(boolean useOrientation) {
    }

    public void setShowBackBtn(boolean show) {
    }

    public void playYoukuVideo(String vid) {
    }

    public void goFullScreen() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        activity = null;
    }

    public void release() {
    }

    /** Nothing plays here. */
    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }
}

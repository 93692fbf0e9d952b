/*
 * Plays one video, given by its vid, in a YoukuPlayerView in fullscreen, preferring HD. onCreate
 * attaches the player, starts the video and switches to fullscreen. onPause pauses it and onResume
 * starts the same vid again. Back releases the player, and onDestroy destroys it.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.sdk.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.player.YoukuUIListener;

public class TsdVideoFullscreenActivity extends Activity {
    private YoukuPlayerView playerView;
    private String vid;
    private String iid;
    private Context context;

    private void readIntent() {
        final Intent intent = getIntent();
        vid = intent.getStringExtra("vid");
        iid = intent.getStringExtra("iid");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_activity_video_fullscreen);
        context = this;
        readIntent();
        playerView = (YoukuPlayerView) findViewById(R.id.baseview);
        // The player is attached to this activity before any play call.
        playerView.attachActivity(this);
        // The HD preference is set before playYoukuVideo, so it applies to this playback.
        playerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        playerView.setPlayerListener(new FullscreenPlayerListener());
        playerView.playYoukuVideo(vid);
        playerView.goFullScreen();
        playerView.setUIListener(new YoukuUIListener() {
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playerView.release();
        // The player is released before the activity finishes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止播放
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            // onResume also runs right after onCreate, so the same vid is passed to playYoukuVideo
            // there as well.
            playerView.playYoukuVideo(vid);
        }
    }

    /**
     * An empty subclass, so every player callback keeps its default behaviour.
     */
    private class FullscreenPlayerListener extends PlayerListener {
    }
}

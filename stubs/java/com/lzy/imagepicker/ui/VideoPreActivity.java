// Stand-in for ImagePicker's video preview (lzy fork, not served): plays the file given in the
// "path" extra in a VideoView with playback controls.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(root);
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            finish();
            return;
        }
        video.setMediaController(new MediaController(this));
        video.setVideoPath(path);
        video.start();
    }
}

// Stand-in for the renamed GSYVideoPlayer manager (not served): the same shared player as
// com.i.a.a_2.
package com.video.player;

import android.media.MediaPlayer;

public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public MediaPlayer getMediaPlayer() {
        return com.i.a.a_2.a().getMediaPlayer();
    }
}

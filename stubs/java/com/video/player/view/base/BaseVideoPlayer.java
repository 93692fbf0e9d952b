// Stand-in for the renamed GSYVideoPlayer base view (not served): releaseAllVideos stops and frees
// the shared player of com.i.a.a_2.
package com.video.player.view.base;

public class BaseVideoPlayer {
    public static void releaseAllVideos() {
        com.i.a.a_2.a().releaseMediaPlayer();
    }
}

package ai.talbevan.ttcloud.sdk.util;

import android.app.Application;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Frees what a closed video page leaves behind: the shared players.
 */
public class AppReleaser {

    public static void release(Application application) {
        JCVideoPlayer.releaseAllVideos();
    }
}

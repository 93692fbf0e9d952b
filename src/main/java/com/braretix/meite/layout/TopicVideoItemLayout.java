/*
 * Drives a video player child view for a topic list item, offering bind, play, pause, resume,
 * release and state queries. Every operation finds the player through findCachedView, so only the
 * first lookup searches the view tree and later calls reuse the map entry. bindVideo passes the
 * url and cover to the player, and startPlay acts only on Wi-Fi. release tears down this item's
 * player and then calls the library's static release of all videos.
 */
package com.braretix.meite.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.video.player.VideoManager;
import com.video.player.view.base.BaseVideoPlayer;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.NetworkUtil;
import com.braretix.meite.AppResources;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.widget.TopicVideoPlayer;

import java.util.HashMap;

public final class TopicVideoItemLayout extends RelativeLayout {

    /**
     * Maps resource id to view. It is created on the first lookup, not in the constructor.
     */
    private HashMap viewCache;

    public TopicVideoItemLayout(Context context) {
        this(context, null);
    }

    public TopicVideoItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Returns the view for resId and searches the hierarchy only when the map holds no non-null
     * entry. An id that is not found is stored as null and searched again on the next call.
     */
    public View findCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cacheView = (View) this.viewCache.get(resId);
        if (cacheView == null) {
            cacheView = this.findViewById(resId);
            this.viewCache.put(resId, cacheView);
        }
        return cacheView;
    }

    public final void startPlay() {
        // Autoplay happens only when the device is on Wi-Fi. Otherwise the call does nothing.
        if (NetworkUtil.isWifi(getContext())) {
            ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).startPlayLogic();
        }

    }

    /**
     * 设置视频url和视频预览图
     * @param url 视频url
     * @param cover 视频预览图
     */
    public final void bindVideo(BaseActivity activity,String url, String cover) {

        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).setUp(url, true, "", (Activity) activity);

        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).setThumb(cover);
    }

    public final void release() {
        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).onDestroy();
        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).setStandardVideoAllCallBack(null);
        // This static call affects every player the library manages, not only this item's player.
        BaseVideoPlayer.releaseAllVideos();
    }

    public final void pause() {
        // Reads the shared player's position from the VideoManager singleton for logging before
        // the pause.
        DebugLog.debug("hhh---,pause position = " + VideoManager.getInstance().getMediaPlayer().getCurrentPosition());
        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).onVideoPause();
    }

    public final void resume() {
        ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).onVideoResume();
    }

    /**
     * Returns the player's own state code unchanged.
     */
    public final int getPlayState() {
        return ((TopicVideoPlayer) findCachedView(AppResources.Id.video_player)).getCurrentState();
    }

}

/*
 * Extends its base class with a cover image, a retry overlay, state-dependent start button images
 * and a hand-off of its own fields to the full-screen copy. It registers itself as its own
 * callback. Most callbacks only log, while onPlayError shows the retry overlay and the blank-tap
 * callbacks reveal the loading bar. setUp with an Activity must run before entering or leaving
 * full screen, because that is where orientationUtils is created. startWindowFullscreen copies the
 * url, transform size and cover into the new player, and resolveNormalVideoShow copies the
 * transform size back and sets the url up again.
 */
package com.braretix.meite.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.i.a.a.e_2;
import com.i.a.e.a.d_2;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.ScreenUtil;
import com.braretix.meite.R;

import java.util.ArrayList;
import java.util.List;

public class TopicVideoPlayer extends com.i.a.e.a_2 implements e_2{

    private SimpleDraweeView sdvThumb2;
    /**
     * Empty until the Activity overload of setUp stores the url; the full-screen copy receives it
     * from startWindowFullscreen.
     */
    private String mUrl= "";
    /**
     * Passed to the full-screen copy and copied back from it on return; nothing else in this class
     * changes it.
     */
    private int mTransformSize = 0;
    /**
     * Created only by setUp(url, cache, path, activity); resolveNormalVideoShow and
     * startWindowFullscreen both need that call to have run first.
     */
    private com.i.a.d.h orientationUtils;
    /**
     * Url last passed to setThumb, reapplied to the full-screen copy.
     */
    private String cover;
    private RelativeLayout rl_retry;

    public TopicVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initView();
    }

    public TopicVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicVideoPlayer(Context context) {
        super(context);
        initView();
    }
    /**
     * 处理播放位置
     */
    private String currentTime;


    @Override
    public void onVideoResume() {
        super.onVideoResume();
        // Restores the time text saved by onVideoPause or the last setTextAndProgress after the
        // base resume has run; before either has run the value is null.
        mCurrentTimeTextView.setText(currentTime);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        currentTime = mCurrentTimeTextView.getText().toString();
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, d_2 gsyVideoPlayer) {
        if (orientationUtils.d() == 1) {
            orientationUtils.a();
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            // The player handed back is cast to this class, so the full-screen copy must be a
            // TopicVideoPlayer.
            TopicVideoPlayer sampleVideo = (TopicVideoPlayer) gsyVideoPlayer;
            mTransformSize = sampleVideo.mTransformSize;
            // Re-runs setUp with the stored url and the base class's cache, path and title fields
            // after mTransformSize has been copied back.
            setUp(mUrl, mCache, mCachePath, mTitle);

        }
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        // Saved on every progress update so onVideoResume can restore the last shown time.
        currentTime = mCurrentTimeTextView.getText().toString();
        DebugLog.log("hhh---,currentTime = " + currentTime);
    }

    private void initView() {
        sdvThumb2 = (SimpleDraweeView) findViewById(R.id.sdvThumb2);

        setShowFullAnimation(false);//关闭动画

        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while already in full screen are ignored.
                if (!isIfCurrentIsFullscreen()) {
                    startWindowFullscreen(getContext(), false, true);
                }

            }
        });
        setEnlargeImageRes(R.drawable.quanpin);
        setShrinkImageRes(R.drawable.tuichuquanpin);

        // Makes this instance the receiver of the callback methods below.
        setVideoAllCallBack(this);
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);

        rl_retry = (RelativeLayout) findViewById(R.id.rl_retry);
        rl_retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay shown by onPlayError before restarting playback through
                // startPlayLogic.
                rl_retry.setVisibility(GONE);
                startPlayLogic();
            }
        });

        //快进
        com.i.a.b.b_2 option = new com.i.a.b.b_2(4, "enable-accurate-seek", 1);
        // Runs from every constructor, so each new instance builds and hands on this one-option
        // list again.
        List<com.i.a.b.b_2> list = new ArrayList<com.i.a.b.b_2>();
        list.add(option);
        com.i.a.a_2.a().a(list);
    }
    public boolean onBackPressed() {
        // Returns false when it has consumed the press by leaving full screen, and true when the
        // caller should handle it.
        boolean isback = true;
        if (isIfCurrentIsFullscreen()) {
            onBackFullscreen();
            isback = false;
        }
        return isback;
    }

    public void onDestroy() {
        // Skipped when setUp with an Activity never ran, since only that creates orientationUtils.
        if (orientationUtils != null) {
            orientationUtils.c();
        }
    }

    /**
     * 统一对外方法，普通播放
     * @param url
     * @param cache
     * @return
     */
    public boolean setUp(String url, boolean cache, String path,Activity activity) {
        //全屏播放管理类
        orientationUtils = new com.i.a.d.h(activity, this);
        // Each call has just replaced orientationUtils with a new instance for the given activity;
        // the url is kept so that entering full screen and returning from it can set it up again.
        mUrl = url;
        // Returns whatever the base three-argument setUp returns; the Activity is used only for
        // orientationUtils.
        return super.setUp(mUrl, cache, path);
    }





    @Override
    public int getLayoutId() {
        // sdvThumb, sdvThumb2 and rl_retry are looked up by id in this view and used without null
        // checks.
        return R.layout.item_topic_video;
    }

    /**
     * 对外方法
     * 显示开始封面图
     */
    public void setThumb(String url) {
        cover = url;
        // The same url goes to two views: sdvThumb is handed to the base class as its thumbnail
        // view, and sdvThumb2 is shown only in states 0 and 1.
        SimpleDraweeView sdv = (SimpleDraweeView) findViewById(R.id.sdvThumb);
        sdv.setImageURI(url);
        setThumbImageView(sdv);


        sdvThumb2.setImageURI(url);
        // Any other state hides sdvThumb2 at once; updateStartImage also hides it when the state
        // becomes 2.
        if (mCurrentState == 0 ||
                mCurrentState == 1)
            sdvThumb2.setVisibility(View.VISIBLE);
        else
            sdvThumb2.setVisibility(View.GONE);
    }

    @Override
    protected void updateStartImage() {
        DebugLog.log("hhh---,updateStartImage = " + mCurrentState);
        // Start buttons that are not ImageViews are left untouched.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // State 2 shows the pause image and hides the second cover; 6 shows replay; 7 and
            // every other state show play.
            if (mCurrentState == 2) {
                sdvThumb2.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.topic_video_pause_selector);
            } else if (mCurrentState == 7) {
                imageView.setImageResource(R.drawable.topic_video_play_selector);
            }else if (mCurrentState == 6){
                imageView.setImageResource(R.drawable.topic_video_replay_selector);
            }else {
                imageView.setImageResource(R.drawable.topic_video_play_selector);
            }
            // Both the start button and the loading bar are resized, to 56 dp square in full
            // screen and 36 dp otherwise; their parents must be RelativeLayouts for the casts to
            // hold.
            if (isIfCurrentIsFullscreen()){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = ScreenUtil.getInstance(getContext()).dpToPx(56);
                layoutParams.width = ScreenUtil.getInstance(getContext()).dpToPx(56);
                imageView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
                layoutParams1.height = ScreenUtil.getInstance(getContext()).dpToPx(56);
                layoutParams1.width = ScreenUtil.getInstance(getContext()).dpToPx(56);
                mLoadingProgressBar.setLayoutParams(layoutParams1);
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = ScreenUtil.getInstance(getContext()).dpToPx(36);
                layoutParams.width = ScreenUtil.getInstance(getContext()).dpToPx(36);
                imageView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
                layoutParams1.height = ScreenUtil.getInstance(getContext()).dpToPx(36);
                layoutParams1.width = ScreenUtil.getInstance(getContext()).dpToPx(36);
                mLoadingProgressBar.setLayoutParams(layoutParams1);
            }
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickStartIcon");
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickStartError");
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickStartThumb");
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickStop");
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickStopFullscreen");
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickResume");
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickResumeFullscreen");
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickSeekbar");
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickSeekbarFullscreen");
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickBlank = " + mCurrentState);
        // Only in state 1 does a blank tap make the loading bar visible; other states are just
        // logged.
        if (mCurrentState == 1){
            mLoadingProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onClickBlankFullscreen = " + mCurrentState);
        if (mCurrentState == 1){
            mLoadingProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onPrepared");
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onAutoComplete = " + mCurrentState);
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onEnterFullscreen");
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onQuitFullscreen");
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onQuitSmallWidget");
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onEnterSmallWidget");
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onTouchScreenSeekVolume");
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onTouchScreenSeekPosition");
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
        DebugLog.log("hhh---,StandardVideoAllCallBack onTouchScreenSeekLight");
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // The overlay stays until tapped; its click listener in initView hides it and restarts
        // playback.
        rl_retry.setVisibility(VISIBLE);
    }

    /**
     * 进入全屏，并把当前播放状态传给全屏播放器
     * @param context
     * @param actionBar
     * @param statusBar
     * @return
     */

    @Override
    public com.i.a.e.a.a_2 startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Runs orientationUtils.a() only when d() returns 0, the counterpart of the d() == 1 check
        // on the way back in resolveNormalVideoShow.
        if (orientationUtils.d() == 0) {
            orientationUtils.a();
        }
        // The base returns the new full-screen player, cast here because its fields are filled in
        // next.
        TopicVideoPlayer sampleCoverVideo = (TopicVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.mTransformSize = mTransformSize;
        sampleCoverVideo.mUrl = mUrl;
        // setThumb on the copy shows or hides its second cover according to the copy's own state.
        sampleCoverVideo.setThumb(cover);
        // Only in state 6 are the current and total time texts copied across.
        if (mCurrentState == 6){
            sampleCoverVideo.mCurrentTimeTextView.setText(mCurrentTimeTextView.getText().toString());
            sampleCoverVideo.mTotalTimeTextView.setText(mTotalTimeTextView.getText().toString());
        }
        return sampleCoverVideo;
    }



}

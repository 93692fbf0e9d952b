// Stand-in for GSYVideoPlayer (not served), obfuscated GSYBaseVideoPlayer: a video view that plays
// one url on the shared Android MediaPlayer (com.i.a.a_2). It inflates getLayoutId() and uses the
// standard child ids start, loading, current, total, progress, fullscreen, surface_container and
// thumb when the layout has them, adding plain ones when it does not. States: 0 normal,
// 1 preparing, 2 playing, 5 paused, 6 complete, 7 error. Full screen puts a copy of the player
// (made with its (Context, Boolean) constructor) over the activity's content.
package com.i.a.e.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.i.a.a.e_2;

import java.io.File;
import java.util.Locale;

public abstract class a_2 extends FrameLayout {
    /**
     * There is no buffering state 3 in this stub, unlike the library, whose
     * CURRENT_STATE_PLAYING_BUFFERING_START is 3; a stalled stream stays in PLAYING here.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mPlayUrl = "";
    protected boolean mCache;
    protected File mCachePath;
    protected String mTitle = "";
    protected boolean mIfCurrentIsFullscreen;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;

    protected e_2 mVideoAllCallBack;
    /**
     * mShowFullAnimation is only stored in this stub, while the library uses it to animate
     * entering and leaving full screen; startWindowFullscreen here swaps views at once.
     */
    protected boolean mShowFullAnimation = true;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    /**
     * Both touch flags are only stored here, unlike the library, where they turn on swipe gestures
     * for volume, brightness and seeking; this stub handles no such swipes, so the
     * onTouchScreenSeek callbacks never fire.
     */
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;

    private TextureView textureView;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                // Passing 0 means this stub never sets the seek bar's secondary (buffered)
                // progress, unlike the library, which feeds it the buffering percent.
                setTextAndProgress(0);
                handler.postDelayed(this, 300);
            }
        }
    };

    /** The full-screen copy shown for this player, or the player this copy stands for. */
    a_2 fullPlayer;
    a_2 smallPlayer;

    public a_2(Context context) {
        super(context);
        init(context);
    }

    public a_2(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private void init(Context context) {
        int layout = getLayoutId();
        ViewGroup root;
        if (layout != 0) {
            View.inflate(context, layout, this);
            root = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : this;
        } else {
            root = this;
        }
        mTextureViewContainer = find("surface_container");
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            root.addView(mTextureViewContainer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mThumbImageViewLayout = find("thumb");
        mStartButton = find("start");
        if (mStartButton == null) {
            mStartButton = new ImageView(context);
            root.addView(mStartButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLoadingProgressBar = find("loading");
        if (mLoadingProgressBar == null) {
            mLoadingProgressBar = new ProgressBar(context);
            root.addView(mLoadingProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLoadingProgressBar.setVisibility(GONE);
        mCurrentTimeTextView = find("current");
        if (mCurrentTimeTextView == null) {
            mCurrentTimeTextView = hiddenText(context, root);
        }
        mTotalTimeTextView = find("total");
        if (mTotalTimeTextView == null) {
            mTotalTimeTextView = hiddenText(context, root);
        }
        mProgressBar = find("progress");
        mFullscreenButton = find("fullscreen");
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mFullscreenButton.setVisibility(GONE);
            root.addView(mFullscreenButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        mTextureViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoAllCallBack != null) {
                    if (isIfCurrentIsFullscreen()) {
                        mVideoAllCallBack.onClickBlankFullscreen(mPlayUrl, mTitle, a_2.this);
                    } else {
                        mVideoAllCallBack.onClickBlank(mPlayUrl, mTitle, a_2.this);
                    }
                }
            }
        });
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekTo(seekBar.getProgress());
                }
            });
        }
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (ownsPlayer()) {
                    com.i.a.a_2.a().getMediaPlayer().setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mTextureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        updateFullscreenImage();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private TextView hiddenText(Context context, ViewGroup root) {
        TextView text = new TextView(context);
        text.setVisibility(GONE);
        root.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    // ---- set up and play ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * cacheWithPlay and cachePath are only kept and handed on to the full-screen copy, and
     * prepareVideo streams mPlayUrl directly, unlike the library, which can play through a local
     * cache proxy when caching is asked for.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        boolean same = url != null && url.equals(mPlayUrl) && ownsPlayer();
        mPlayUrl = url == null ? "" : url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        if (!same) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mPlayUrl, mTitle, this);
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        MediaPlayer player = com.i.a.a_2.a().takePlayer(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            player.setDataSource(getContext(), android.net.Uri.parse(mPlayUrl));
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!ownsPlayer()) {
                        return;
                    }
                    mp.start();
                    setStateAndUi(CURRENT_STATE_PLAYING);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onPrepared(mPlayUrl, mTitle, a_2.this);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!ownsPlayer()) {
                        return;
                    }
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onAutoComplete(mPlayUrl, mTitle, a_2.this);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (ownsPlayer()) {
                        playError();
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            playError();
        }
    }

    private void playError() {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mPlayUrl, mTitle, this);
        }
    }

    private boolean ownsPlayer() {
        Object owner = com.i.a.a_2.a().getOwner();
        return owner == this || (owner != null && (owner == fullPlayer || owner == smallPlayer));
    }

    /** Called by the manager when another view (or a release) takes the shared player. */
    public void onPlayerTaken() {
        handler.removeCallbacks(progressTask);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void clickStart() {
        boolean full = isIfCurrentIsFullscreen();
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mPlayUrl, mTitle, this);
                }
                prepareVideo();
                break;
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartError(mPlayUrl, mTitle, this);
                }
                prepareVideo();
                break;
            case CURRENT_STATE_PLAYING:
                com.i.a.a_2.a().getMediaPlayer().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null) {
                    if (full) {
                        mVideoAllCallBack.onClickStopFullscreen(mPlayUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mPlayUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                com.i.a.a_2.a().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    if (full) {
                        mVideoAllCallBack.onClickResumeFullscreen(mPlayUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mPlayUrl, mTitle, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void seekTo(int percent) {
        if (!ownsPlayer() || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE)) {
            return;
        }
        MediaPlayer player = com.i.a.a_2.a().getMediaPlayer();
        player.seekTo((int) ((long) player.getDuration() * percent / 100));
        if (mVideoAllCallBack != null) {
            if (isIfCurrentIsFullscreen()) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mPlayUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mPlayUrl, mTitle, this);
            }
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && ownsPlayer()) {
            com.i.a.a_2.a().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && ownsPlayer()) {
            com.i.a.a_2.a().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        if (mThumbImageView != null) {
            mThumbImageView.setVisibility(showThumb ? VISIBLE : GONE);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(showThumb ? VISIBLE : GONE);
        }
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            mCurrentTimeTextView.setText(stringForTime(0));
            if (mProgressBar != null) {
                mProgressBar.setProgress(0);
            }
        }
        updateStartImage();
    }

    /** Shows the play position and duration; secProgress is the buffered percent. */
    protected void setTextAndProgress(int secProgress) {
        if (!ownsPlayer()) {
            return;
        }
        MediaPlayer player = com.i.a.a_2.a().getMediaPlayer();
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        mCurrentTimeTextView.setText(stringForTime(position));
        mTotalTimeTextView.setText(stringForTime(duration));
        if (mProgressBar != null && duration > 0) {
            mProgressBar.setProgress((int) ((long) position * 100 / duration));
            if (secProgress > 0) {
                mProgressBar.setSecondaryProgress(secProgress);
            }
        }
    }

    protected static String stringForTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the start button's state; subclasses draw their own icons. */
    protected void updateStartImage() {
        mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
    }

    // ---- options ----

    public void setVideoAllCallBack(e_2 callBack) {
        this.mVideoAllCallBack = callBack;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.mShowFullAnimation = showFullAnimation;
    }

    public void setEnlargeImageRes(int res) {
        this.mEnlargeImageRes = res;
        updateFullscreenImage();
    }

    public void setShrinkImageRes(int res) {
        this.mShrinkImageRes = res;
        updateFullscreenImage();
    }

    private void updateFullscreenImage() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (res != 0) {
            mFullscreenButton.setImageResource(res);
        }
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** True while the playback is shown in full screen, for the copy and for the player it left. */
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen || fullPlayer != null;
    }

    // ---- full screen ----

    public a_2 startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity == null || fullPlayer != null) {
            return fullPlayer;
        }
        a_2 full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        if (statusBar) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Only the framework action bar is hidden here, unlike the library, which also hides an
        // AppCompat support action bar.
        if (actionBar && activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.smallPlayer = this;
        fullPlayer = full;
        full.setUp(mPlayUrl, mCache, mCachePath, mTitle);
        if (ownsPlayer()) {
            com.i.a.a_2.a().setOwner(full);
            if (full.surface != null) {
                com.i.a.a_2.a().getMediaPlayer().setSurface(full.surface);
            }
        }
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mPlayUrl, mTitle, full);
        }
        updateFullscreenImage();
        return full;
    }

    /** Leaves full screen: the copy goes and this player (or the one the copy stood for) plays on. */
    public void onBackFullscreen() {
        a_2 small = smallPlayer != null ? smallPlayer : this;
        a_2 full = small.fullPlayer;
        if (full == null) {
            return;
        }
        Activity activity = activityOf(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
        }
        small.resolveNormalVideoShow(full, (ViewGroup) full.getParent(), (d_2) full);
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, d_2 gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        fullPlayer = null;
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.smallPlayer = null;
            a_2 old = gsyVideoPlayer;
            old.handler.removeCallbacks(old.progressTask);
            if (com.i.a.a_2.a().getOwner() == gsyVideoPlayer) {
                com.i.a.a_2.a().setOwner(this);
                if (surface != null) {
                    com.i.a.a_2.a().getMediaPlayer().setSurface(surface);
                }
            }
            setStateAndUi(gsyVideoPlayer.mCurrentState);
        }
        updateFullscreenImage();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mPlayUrl, mTitle, this);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

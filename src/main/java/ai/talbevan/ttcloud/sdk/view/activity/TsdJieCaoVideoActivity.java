/*
 * Loads a web page in a WebView that ignores touches, runs a script chosen for that page's URL
 * inside it, and plays the video URL that comes back from the page as JSON. Injection runs when
 * loading reaches 100%, again one second later, and once five seconds after onCreate. Page script
 * calls execute through the "wpa" bridge on a non-UI thread, so execute only stores videoUrl and
 * posts messages. ActivityHandler then reloads the page, sets up the player or later locks
 * fast-forward on the main thread. An empty URL causes a reload, and the reload starts injection
 * again.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.util.AppReleaser;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.LogUtils;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.model.MyUrlCallbackEntity;
import ai.talbevan.ttcloud.sdk.model.UrlCallbackEntity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.MyJCVideoPlayerStandard;

import java.lang.ref.WeakReference;

/**
 * Plays a video whose URL is extracted from a web page by injected JavaScript.
 */
public class TsdJieCaoVideoActivity extends AppCompatActivity {

    /**
     * Used only as the source of the video URL: every touch on it is consumed in initViews, and it
     * stays laid out behind the player once playback starts.
     */
    private WebView webView;

    /**
     * Shown while the page loads and the script runs; hideLoadingViews removes it when playback
     * starts.
     */
    private View progressView;

    private LinearLayout webViewContainer;

    /**
     * Set up at most once, by startPlayback, guarded by playerSetUp.
     */
    private MyJCVideoPlayerStandard videoPlayer;


    private String webUrl;

    /**
     * Written by execute on the bridge thread and read by startPlayback on the main thread, only
     * after START_SETUP has been posted for a non-empty value.
     */
    private String videoUrl;

    private String title;

    private static final String className = TsdJieCaoVideoActivity.class.getSimpleName();

    /**
     * Created with the activity on the main thread, so every message is handled on the main
     * looper, where views can be touched.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Becomes true on the first START_SETUP; later results from repeated injections are ignored.
     */
    private boolean playerSetUp = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.tsd_activity_jie_cao_video);

        readIntentExtras();
        initViews();
        showVideoContainer();

        WebViewClient webClient = new PageWebViewClient();
        WebChromeClient webChrome = new VideoWebChromeClient();
        webView.setWebChromeClient(webChrome);
        webView.setWebViewClient(webClient);
        //javascript交互访问
        webView.addJavascriptInterface(this, "wpa");
        // Settings are applied before loadUrl so that the first load already uses JavaScript,
        // storage and the custom user agent.
        configureWebView(webView);
        webView.loadUrl(webUrl);
        // Fallback injection after 5000 ms, whether or not progress has reached 100 by then.
        handler.sendEmptyMessageDelayed(ActivityHandler.INJECT_SCRIPT, 5000);
    }


    private void readIntentExtras() {
        // Releases any media player left over from earlier playback before this one starts.
        JCMediaManager.instance().releaseMediaPlayer();
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("web_url");
        title = intent.getStringExtra("title");
        LogUtils.log(className, "web_url:" + webUrl);
    }


    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressView = findViewById(R.id.progress_dialog);
        TextView urlTextView = (TextView) findViewById(R.id.txt_url);
        final ImageButton backImageButton = (ImageButton) findViewById(R.id.ib_back);
        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
        videoPlayer = (MyJCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // The player shows its spinner, with its thumbnail disabled, until a URL arrives.
        videoPlayer.loadingProgressBar.setVisibility(View.VISIBLE);
        videoPlayer.thumbImageView.setEnabled(false);
        videoPlayer.tinyBackImageView.setVisibility(View.INVISIBLE);
        // Returning true consumes every touch, so the page cannot be scrolled or tapped.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        urlTextView.setText(webUrl);
    }

    private static class ActivityHandler extends Handler {

        /**
         * Sent when an extracted URL is empty, and on the first execute call after the installed
         * version code rises.
         */
        private static final int CDN_ZERO_LENGTH_ERROR = 1000;

        private static final int START_SETUP = 1001;

        private static final int DISABLE_FAST_FORWARD = 1002;

        private static final int INJECT_SCRIPT = 1003;

        /**
         * Held weakly so that delayed messages, which can wait up to three minutes, do not keep a
         * closed activity in memory.
         */
        private final WeakReference<TsdJieCaoVideoActivity> activityRef;

        private ActivityHandler(TsdJieCaoVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TsdJieCaoVideoActivity activity = activityRef.get();
            // If the activity has been collected, the message is dropped.
            if (activity != null)
                switch (msg.what) {
                    case CDN_ZERO_LENGTH_ERROR:
                        //reload web
                        activity.webView.reload();
                        break;
                    case START_SETUP:
                        activity.startPlayback();
                        break;
                    case DISABLE_FAST_FORWARD:
                        activity.videoPlayer.setNotAllowFastForward();
                        break;
                    case INJECT_SCRIPT:
                        activity.injectScript();
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Only calls super; injection is driven by VideoWebChromeClient and the handler instead.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // mediaPlayer may not exist yet if nothing has played; any exception, including a
            // NullPointerException, is printed and ignored.
            JCMediaManager.instance().mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pauseTimers pauses JavaScript timers and layout for every WebView in the process;
        // onResume resumes them.
        webView.pauseTimers();
        // When finishing, the page is blanked and the layout replaced, so the page does no more
        // work before onDestroy.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        try {
            // Restarts playback before super.onResume; failures, such as no player existing yet,
            // are printed only.
            JCMediaManager.instance().mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        webView.resumeTimers();
    }

    private class VideoWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each time loading reaches 100, including after a reload, the script runs at once and
            // again after 1000 ms.
            if (newProgress == 100) {
                injectScript();
                try {
                    handler.sendEmptyMessageDelayed(ActivityHandler.INJECT_SCRIPT, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void injectScript() {
        long startTime = System.currentTimeMillis();
        // JsInjector picks the script by webUrl; a javascript: URL runs it inside the page that is
        // currently loaded.
        String inject = JsInjector.getInstance().findInjectJs(webUrl);
        webView.loadUrl("javascript:" + inject);
        LogUtils.print("Method(BotManager.onPageFinished) execution time\uff1a" + (System.currentTimeMillis() - startTime) + "ms");
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(Environment.getExternalStorageDirectory().getPath() + "/databases/");
        // 1024 * 1024 * 1012 = 1,061,158,912 bytes is the largest size allowed for the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 1012);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // File access stays on; on API 16 and higher, file URLs may not read other files or other
        // origins.
        webSettings.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setDomStorageEnabled(true);
        // Every request uses this fixed mobile browser user agent instead of the device default.
        webSettings.setUserAgentString("Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25");

        // Remote debugging of page content is enabled only on API 19 and higher, and only for
        // debuggable builds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Reads the video URL from a flat callback JSON; reloads the page when it is empty.
     */
    private String parseMyUrl(String json) {
        String videoUrl;
        // Reads the flat top-level url field. The result may still be empty, so execute checks it
        // again before starting playback.
        MyUrlCallbackEntity callbackEntity = JsonUtil.fromJson(json, MyUrlCallbackEntity.class);
        videoUrl = callbackEntity.url;
        if (TextUtils.isEmpty(videoUrl)) {
            handler.sendEmptyMessage(ActivityHandler.CDN_ZERO_LENGTH_ERROR);
        }
        return videoUrl;
    }


    /**
     * Reads the standard definition URL of the first video source; reloads the page when it is empty.
     */
    private String parseVideoUrl(String json) {
        final UrlCallbackEntity entity = JsonUtil.fromJson(json, UrlCallbackEntity.class);
        // Throws if video, sources, the first source or definitions is missing, or if sources is
        // empty; execute catches this and falls back to parseMyUrl.
        String videoUrl = entity.video.sources.get(0).definitions.STANDARD_DEFINITION;
        LogUtils.log(className, "getVideoURL:" + videoUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            handler.sendEmptyMessage(ActivityHandler.CDN_ZERO_LENGTH_ERROR);
        }
        return videoUrl;
    }

    @JavascriptInterface
    public void execute(String json) {
        // On the first call after the version code rises, the page is reloaded instead of parsed;
        // isNewVersion stores the new code, so later calls parse normally.
        if (isNewVersion()) {
            handler.sendEmptyMessage(ActivityHandler.CDN_ZERO_LENGTH_ERROR);
            return;
        }
        LogUtils.log(className, "json:" + json);
        // For URLs that JsInjector's check matches, only the flat format is read; for others the
        // nested format is tried first, with the flat one as fallback.
        if (JsInjector.getInstance().isSohuUrl(webUrl)) {
            videoUrl = parseMyUrl(json);
        } else {
            try {
                videoUrl = parseVideoUrl(json);
            } catch (Exception e) {
                e.printStackTrace();
                videoUrl = parseMyUrl(json);
            }
        }
        // For an empty URL the parse methods have already posted a reload, so only a non-empty URL
        // starts playback.
        if (!TextUtils.isEmpty(videoUrl)) {
            handler.sendEmptyMessage(ActivityHandler.START_SETUP);
        }
    }

    private void showVideoContainer() {
        webViewContainer.setVisibility(View.VISIBLE);
    }


    private void hideLoadingViews() {
        progressView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the WebView laid out and running behind the player.
        webViewContainer.setVisibility(View.INVISIBLE);
    }


    private void startPlayback() {
        // Up to three injections per load can each call execute; the first non-empty URL wins.
        if (!playerSetUp) {
            playerSetUp = true;
            LogUtils.log(className, "setUp(URL):" + videoUrl);
            videoPlayer.setUp(videoUrl, 2, title);
            // Clicking the start button starts playback without user input.
            videoPlayer.startButton.performClick();
            videoPlayer.backButton.setVisibility(View.VISIBLE);
            //iqiyi
            if (JsInjector.getInstance().isIqiyiUrl(videoUrl)) {
                // 3 * 60 * 1000 = 180,000 ms, so fast-forward is locked three minutes after setup
                // for video URLs that JsInjector's check matches.
                handler.sendEmptyMessageDelayed(ActivityHandler.DISABLE_FAST_FORWARD, 3 * 60 * 1000);
            }
            videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            hideLoadingViews();
            videoPlayer.fullscreenButton.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isNewVersion() {
        // The stored code defaults to 0. For example, with stored 0 and installed 12, 12 > 0 gives
        // true and 12 is stored, so the next call gives 12 > 12, false. If the package lookup
        // fails, versionCode stays 0, the result is false and 0 is stored.
        int previousVersionCode = (int) PrefsUtils.get(getApplicationContext(), "pref_is_first_launcher", 0);
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final boolean isNewVersion = versionCode > previousVersionCode;
        PrefsUtils.put(getApplicationContext(), "pref_is_first_launcher", versionCode);
        return isNewVersion;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each configuration change applies the fullscreen flag and the landscape lock again.
        super.onConfigurationChanged(newConfig);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //锁定横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // Releases every player instance before the default back handling finishes the activity.
        JCVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the WebView is destroyed, so a delayed injection or
        // reload cannot reach it afterwards.
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
        super.onDestroy();
        AppReleaser.release(getApplication());
    }
}

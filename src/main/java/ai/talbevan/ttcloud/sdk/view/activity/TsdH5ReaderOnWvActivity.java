/*
 * Shows a news article in a WebView. onCreate reads the url, title, a TalbeVanEntity and a
 * RecommendEntity.Data2 from the extras, then loadPage configures the WebView and loads the url,
 * or an empty string if none was given. The settings enable JavaScript, DOM storage, database
 * storage, network images and script-opened windows. Mixed content runs in compatibility mode on
 * API 21 and up, universal access from file URLs is turned off above API 15, and the
 * searchBoxJavaBridge_ interface is removed on API 11 to 16. back closes the page,
 * writeCommentClick raises the keyboard, openShare shows a toast, and the IME done action hides
 * the keyboard.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.TalbeVanEntity;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.KeyboardUtils;
import ai.talbevan.ttcloud.sdk.util.LogUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * h5 详情页 ——  webview 实现版本
 */
public class TsdH5ReaderOnWvActivity extends Activity implements TextView.OnEditorActionListener {

    private static final String TAG = TsdH5ReaderOnWvActivity.class.getSimpleName();
    private WebView webView;
    //新闻地址
    private String url, title;
    private TalbeVanEntity entity;
    private WebChromeClient chromeClient;
    /**
     * The same object as this, set in onCreate and used as the context for toasts.
     */
    private Context context;
    private RecommendEntity.Data2 data;

    /**
     * Depends on readIntentExtras having run first; a missing url becomes "" before it is loaded.
     */
    private void loadPage() {
        webView = (WebView) findViewById(AppResources.IdRes.content);

        if (entity == null || !entity.isHasShare()) {
        }

        configureWebView();
        url = TextUtils.isEmpty(url) ? "" : url;
        LogUtils.print(TAG, "loadUrl:" + url);
        webView.loadUrl(url);
    }

    /**
     * Intent中获取数据
     */
    private void readIntentExtras() {
        // Without extras, all four fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");

            entity = (TalbeVanEntity) extras.getSerializable("talbeVanEntity");
            data = (RecommendEntity.Data2) extras.getSerializable("data2");
        }
    }

    private void configureWebView() {
        chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);

        // Installing a WebViewClient keeps link navigation inside this WebView instead of passing
        // it to an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        /*
         * load image
         */
        webView.getSettings().setBlockNetworkImage(false);
        //是否允许JavaScript打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Sets the user agent to the value the WebView already reports, so the default is kept.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());

        webView.getSettings().setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        LogUtils.print("DETAIL", webView.getSettings().getUserAgentString());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, which the stricter
            // default on newer releases blocks.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (android.os.Build.VERSION.SDK_INT > 15) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        /*
         * 去除searchBoxJavaBridge_接口
         */
        if (android.os.Build.VERSION.SDK_INT >= 11
                && android.os.Build.VERSION.SDK_INT < 17) {
            // The upper bound is API 17 because the interface is removed only on releases below
            // it; the lower bound is API 11 because removeJavascriptInterface exists from there
            // on.
            removeSearchBridge();
        }

    }

    /**
     * The annotation is backed by the version check at its only call site.
     */
    @TargetApi(11)
    private void removeSearchBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.tsd_activity_h5_reader_onwv);
        // Set before readIntentExtras and loadPage, so toasts and loading both have it.
        context = this;
        readIntentExtras();
        loadPage();
    }

    public void back(View view) {
        finish();
    }



    public void clickUp(View view) {

    }

    public void clickDown(View view) {

    }



    public void writeCommentClick(View view) {
        KeyboardUtils.show(this);

    }



    public void openShare(View view) {
        Toast.makeText(context, "share", Toast.LENGTH_SHORT).show();
    }



    public void publishClick(View view) {

    }



    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action is consumed: it shows a toast and hides the keyboard using the
        // focused view's window token; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Toast.makeText(context, "完成", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }
}

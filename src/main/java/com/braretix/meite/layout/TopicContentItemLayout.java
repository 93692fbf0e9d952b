/*
 * Renders a topic's HTML body in a WebView and swaps each image for its locally cached file.
 * bindData stores the content and loads its HTML. When the page finishes, ContentWebClient walks
 * the media list: cached paths go straight into the page through the script function resetimg, and
 * the other images are prefetched, with their callbacks pushing the path once the file appears. A
 * second later the WebView is resized to the content height, and that height is stored on the
 * content. Page script can call openImage, which either opens ImagesShowActivity or reloads a
 * missing image.
 */
package com.braretix.meite.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import c.a.a.c_2;
import com.obdeno.common.frescolib.loader.callback.ImageLoadCallback;
import com.obdeno.common.frescolib.util.FrescoUtils;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.ImagesShowActivity;
import com.braretix.meite.R;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.detail.view.DetailContentLayout;
import com.braretix.meite.event.EmptyHolder;
import com.braretix.meite.utils.HtmlContentBuilder;

import java.util.ArrayList;

/**
 * Shows a topic's HTML body in a WebView. Each image is swapped for its locally cached file once
 * that file exists, and the WebView is then sized to the rendered content. The inflated layout
 * must contain R.id.web_view (the layout gives this view itself the id webView).
 */
public class TopicContentItemLayout extends DetailContentLayout {

    private BaseActivity listener;
    private TopicDetailData.ContentBean content;
    private WebView webView;

    private ContentWebClient webClient;

    private TopicDetailData.ShareBean shareInfo;

    /**
     * Shared by every prefetch started in onPageFinished. On success it looks up the cached file
     * for the loaded URI. If none is there yet, it checks once more after 300 ms and silently
     * gives up on a second miss. Failures are ignored, so that image is never swapped.
     */
    private ImageLoadCallback imageCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess(final Uri uri, Bitmap bitmap) {
            Logger.log("newDetail onSuccess uri = " + uri.toString());
            String path = FrescoUtils.getCachedFilePath(uri.toString(),getContext());
            if (!TextUtils.isEmpty(path)) {
                resetImage(uri.toString(), path);
            } else {
                // The cached file may not be written yet; try once more shortly after.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String path = FrescoUtils.getCachedFilePath(uri.toString(), getContext());
                        if (!TextUtils.isEmpty(path)) {
                            resetImage(uri.toString(), path);
                        }
                    }
                }, 300);
            }
        }

        @Override
        public void onFailure(Uri uri) {

        }
    };

    public TopicContentItemLayout(Context context) {
        super(context);
    }

    public TopicContentItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicContentItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes no base URL or history URL, so the page is built from the string alone, decoded as
     * UTF-8.
     */
    private void loadHtml(String htmlContent) {
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Finds the image's position by matching the URL against each media entry's src in order, then
     * calls the page function resetimg with the element key and file path. For index 2 and path
     * /p/a.jpg the script is javascript:resetimg('img-2', '/p/a.jpg'). If no entry matches, index
     * stays 0 and the first image is targeted.
     */
    private void resetImage(String url, String path) {
        int index = 0;
        for (int i = 0; i < content.getMediaList().size(); i++) {
            if (url.equals(content.getMediaList().get(i).getSrc())) {
                index = i;
                break;
            }
        }
        String loadResetJs = String.format("javascript:resetimg('%s', '%s')", "img-" + index, path);
        Log.i("newDemo","loadResetJs = " + loadResetJs);
        webView.loadUrl(loadResetJs);
    }

    /**
     * The fields are set before loading because onPageFinished, the image callbacks and openImage
     * all read content, and openImage also reads shareInfo. embedImages runs on the content before
     * its HTML is read.
     */
    public void bindData(BaseActivity activity, TopicDetailData.ContentBean data, TopicDetailData.ShareBean shareInfo) {
        this.listener = activity;
        this.shareInfo = shareInfo;
        this.content = data;
        HtmlContentBuilder.embedImages(content);
        loadHtml(content.getHtmlContent());
    }

    /**
     * Must run after onFinishInflate, since webView is only assigned there. The layout is detached
     * from its parent and emptied of children. JavaScript is turned off and both clients are
     * cleared before destroy, so the WebView holds no clients pointing back into this layout.
     */
    public void destroyWebView() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null)
            parent.removeView(this);
        webView.getSettings().setJavaScriptEnabled(false);
        this.removeAllViews();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // JavaScript must stay enabled, because the resetimg calls are javascript: URLs and
        // openImage is reached from page script.
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        // Page script sees this layout as "obdeno". Only the @JavascriptInterface method openImage
        // is callable from it.
        webView.addJavascriptInterface(this, "obdeno");
        webClient = new ContentWebClient();
        webView.setWebViewClient(webClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Called from page script with a media index; an index outside the media list throws. If the
     * image has no cached file, it is prefetched again and swapped in once cached, and nothing is
     * opened. Otherwise every media entry is copied into a new list, and ImagesShowActivity starts
     * at that index with the share info.
     */
    @JavascriptInterface
    public void openImage(int index) {
        String src = content.getMediaList().get(index).getSrc();
        String cachePath = FrescoUtils.getCachedFilePath(src, getContext());
        if (TextUtils.isEmpty(cachePath)) {
            Logger.log("正在重新加载图片");
            FrescoUtils.prefetch(src, new ImageLoadCallback() {
                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    String path = FrescoUtils.getCachedFilePath(src, getContext());
                    if (!TextUtils.isEmpty(path)) {
                        resetImage(uri.toString(), path);
                    }
                }

                @Override
                public void onFailure(Uri uri) {

                }
            });
        } else {
            ArrayList<TopicDetailData.ContentBean.ExtraBean> imgList = new ArrayList<TopicDetailData.ContentBean.ExtraBean>();
            for (int i = 0; i < content.getMediaList().size(); i++) {
                imgList.add(content.getMediaList().get(i));
            }
            if (imgList.size() != 0)
                ImagesShowActivity.start(getContext(), imgList, index, shareInfo);
        }
    }

    // Keeps this layout from scrolling.
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }


    private class ContentWebClient extends WebViewClient {

        /**
         * Returning true keeps any link in the page from navigating the WebView; the URL is only
         * logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("shouldOverrideUrlLoading url = " + url);
            return true;
        }

        /**
         * Same script as the outer resetImage, but it takes the index directly because the loop in
         * onPageFinished already knows it.
         */
        private void resetImage(int index, String path) {
            String loadResetJs = String.format("javascript:resetimg('%s', '%s')", "img-" + index, path);
            Log.i("newDemo","loadResetJs = " + loadResetJs);
            webView.loadUrl(loadResetJs);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("newsdemo","onPageFinished = ");
            super.onPageFinished(view, url);
            // A null or empty media list skips the image pass, but the resize below still runs.
            if (content.getMediaList() != null && content.getMediaList().size() > 0) {
                for (int i = 0; i < content.getMediaList().size(); i++) {
                    String src = content.getMediaList().get(i).getSrc();
                    String path = FrescoUtils.getCachedFilePath(src, getContext());
                    if (TextUtils.isEmpty(path)) {
                        FrescoUtils.prefetch(src, imageCallback);
                    } else {
                        resetImage(i, path);
                    }
                }
            }

            // Resize the web view to its rendered content once layout has settled.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The height is the content height times the scale, cut to an int: 812 at
                    // scale 2.5 gives 2030. It is measured only once, 1000 ms after the page
                    // finishes, so images swapped in later do not change it.
                    int height = (int) (getContentHeight() * getScale());
                    DebugLog.debug("hhh---" + ",height1 = " + height);
                    DebugLog.debug("hhh---" + ",height2 = " + (getContentHeight() * getScale()));
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.height = height;
                    webView.setLayoutParams(params);
                    content.setHeight((int) (getContentHeight() * getScale()));
                    c_2.a().d(new EmptyHolder());
                }
            }, 1000);
        }

        /**
         * Only logs the request; the default handling decides the response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("newsdemo", "shouldInterceptRequest request = " + request);
            return super.shouldInterceptRequest(view, request);
        }

    }

}

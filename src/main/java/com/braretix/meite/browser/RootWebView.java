/*
 * Sets up a WebView subclass in every constructor and decorates its page loads. configure records
 * the stock user agent, enables scripting, zoom, wide viewport and on-disk storage in app-private
 * directories, and then installs this package's client and chrome client. Both loadUrl overloads
 * end in the one that takes headers, which adds a channel header to each request, an AUTH token
 * only for hosts isAppHost accepts, and an isapp=1 query flag for matching URLs. Scroll changes go
 * to an optional listener, and destroy detaches the view from its parent before tearing it down.
 */
package com.braretix.meite.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braretix.meite.AppConfig;
import com.braretix.meite.utils.UserPrefs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RootWebView extends WebView {

    /**
     * Stock user agent, read in configure before any setting changes; getDefaultUserAgent returns
     * it.
     */
    private String userAgent;

    private OnScrollListener scrollListener;

    private WebViewClient webViewClient;

    private WebChromeClient webChromeClient;

    public RootWebView(@NonNull Context context) {
        super(context);
        configure(context);
    }

    public RootWebView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public RootWebView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureLegacy() {
    }

    private void configure(@NonNull Context context) {
        configureLegacy();

        WebSettings settings = getSettings();

        userAgent = settings.getUserAgentString();
        configureStorage(settings);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setLightTouchEnabled(false);
        settings.setNeedInitialFocus(false);

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        // Failures here, including a missing class, are printed and the rest of the setup still
        // runs.
        try {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        } catch (NoClassDefFoundError ndfe) {
            ndfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setWebViewClient(new RootWebViewClient(context));
        setWebChromeClient(new RootWebChromeClient(context));
    }

    private void configureStorage(@NonNull WebSettings settings) {
        settings.setGeolocationEnabled(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        // getDir creates each directory on first use, so the paths exist before WebSettings
        // receives them.
        String databasePath = this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        String geolocationDatabasePath = this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
        String cachePath = this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();

        settings.setGeolocationDatabasePath(geolocationDatabasePath);
        settings.setDatabasePath(databasePath);
        settings.setAppCachePath(cachePath);
    }

    @Override
    public void destroy() {
        // Any Throwable from the platform destroy is printed and swallowed, so callers never see
        // it.
        ViewGroup parent = (ViewGroup) this.getParent();
        if (null != parent) {
            parent.removeView(this);
        }

        try {
            super.destroy();
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    public String getDefaultUserAgent() {
        return userAgent;
    }

    @Override
    public void loadUrl(String url) {
        // A fresh map sends plain loads through the same header and flag handling.
        loadUrl(url, new HashMap<>());
    }

    @Override
    public void loadUrl(String url, @Nullable Map<String, String> additionalHttpHeaders) {
        // A map the caller passes in is changed in place with the added headers.
        if (null == additionalHttpHeaders) additionalHttpHeaders = new HashMap<>();

        additionalHttpHeaders.put("channel", AppConfig.ServerConfig.channel);
		if(isAppHost(url)){
        additionalHttpHeaders.put("AUTH", UserPrefs.getToken());
		}
        try {
            // 追加isapp参数, 标记为app端请求
            if (url.contains("meite") || url.contains("qbaoting")) {
                // This check scans the whole URL, not just the host. For a matching URL, .../p
                // becomes .../p?isapp=1, and .../p?x=2 becomes .../p?x=2&isapp=1.
                if (url.contains("?")) {
                    url = url + "&isapp=1";
                } else {
                    url = url + "?isapp=1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    public static boolean isAppHost(String url) {
        if (url == null) return false;
        // URLs without an authority, such as about:blank, have no host and return false.
        // Lowercasing lets a mixed-case host match, and the substring test accepts any host that
        // contains either marker.
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.US);
        return host.contains("meite") || host.contains("qbaoting");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener hears of the change before the platform handles it.
        if (null != scrollListener) scrollListener.onScrolled(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        this.webChromeClient = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.webViewClient = client;
    }

    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Passing null stops scroll callbacks.
     */
    public void setmOnScrollListener(OnScrollListener mOnScrollListener) {
        this.scrollListener = mOnScrollListener;
    }
}

/*
 * Hosts a web page in a RootWebView and links it to native features. Page script calls the public
 * @JavascriptInterface methods, exposed as "meite", to store or trigger shares, share images and
 * start payment. Native results go back to the page by loading javascript: URLs that call
 * page-supplied function names. setupWebView installs the chrome and view clients and loads
 * defaultUrl. Each followed link first goes to WebSchemeRedirect, then gets a login check and, for
 * app hosts, an AUTH header. Back navigation combines WebView history with titleHistory and the
 * backFinish flag, and login, share and payment outcomes arrive through the onEvent overloads.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.StringUtil;
import com.braretix.meite.browser.RootWebChromeClient;
import com.braretix.meite.browser.RootWebView;
import com.braretix.meite.browser.RootWebViewClient;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.event.KeyValueHint;
import com.braretix.meite.event.RefreshEvent;
import com.braretix.meite.firmware.LoginPresenter;
import com.braretix.meite.utils.AppConfig.ShareSource;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.utils.b.AuthManager;
import com.braretix.meite.utils.share.ShareChannel;
import com.braretix.meite.utils.share.ShareCounter;
import com.braretix.meite.utils.share.ShareIndexHolder;
import com.braretix.meite.utils.share.ShareUtil;
import com.braretix.meite.utils.share.ShareUtil.ShareItem;
import com.braretix.meite.view.LoginView;
import com.braretix.meite.wxapi.PayResultEvent;
import com.braretix.meite.wxapi.WechatPayActivity;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import jf.popup.toast.ToastPopup;

public class AppWebActivity extends BaseActivity {
    /**
     * Marker that makes a URL require login; checkLogin looks for it anywhere in the URL with
     * contains, not as an exact query parameter.
     */
    public static String LOGIN_REDIRECT_PARAM = "reqlogin=1";

    /**
     * URL set through start(); setupWebView replaces a null or empty value with a default site
     * address before loading it.
     */
    public String defaultUrl = "";
    RootWebView webView;
    ProgressBar progressBar;
    public boolean shareEnabled = true;
    private RootWebChromeClient chromeClient;
    private ShareUtil shareUtil;
    /**
     * True when the toolbar icon started the share, so share-result events call the callback
     * stored in shareItem; js_Share sets it to false so those events call shareCallBack instead.
     */
    private boolean shareClicked = false;
    /**
     * Name of the JavaScript function given to js_Share; share results are passed to it as a
     * single numeric argument.
     */
    private String shareCallBack;
    /**
     * Page titles in the order onReceivedTitle reports them; back steps drop the last entry and
     * show the one before, and a size of 1 counts as being on the first page.
     */
    private ArrayList<String> titleHistory = new ArrayList<>();
    /**
     * Set once any followed link contains back=1; from then on every back action closes the
     * activity instead of stepping back through WebView history.
     */
    private boolean backFinish = false;
    /**
     * When non-empty, shown as the toolbar title until the first page title arrives.
     */
    public String url;
    /**
     * Set when a login-only URL opens while the user is logged out; onEvent(KeyValueHint) acts
     * only while it is true and clears it, so each login result is handled at most once.
     */
    private boolean loginPending = false;

    /**
     * Opens this activity through its builder, with url stored as defaultUrl.
     */
    public static void start(final Context context, final String url) {
        AppWebActivity_.builder(context).defaultUrl(url).start();
    }


    /**
     * Shows the login dialog when url carries the login marker and no user is logged in; url must
     * not be null. It runs for defaultUrl during setup and for each link the page follows.
     */
    private void checkLogin(final String url) {
        // "连接含有 reqlogin=1 参数，要求登录后才能访问"
        if (url.contains(LOGIN_REDIRECT_PARAM)) {
            if (!UserPrefs.isLoggedIn()) {
                loginPending = true;
                showLoginDialog();
            }
        }
    }

    /**
     * Runs str as script in the current page by loading it as a javascript: URL; str is inserted
     * unescaped, so it must already be valid script.
     */
    private void callJs(String str) {
        webView.loadUrl("javascript:" + str);
    }

    /**
     * Cancel clears loginPending and closes the activity, so the login-only page is not left open.
     * Confirm starts the third-party login and leaves loginPending set, so the result event is
     * still handled.
     */
    private void showLoginDialog() {
        final DialogUtil.PopupDialog dialog = DialogUtil.createDialog(this, "", "你还未登录" + getString(R.string.app_name), "取消", "微信登录");
        dialog.show();
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPending = false;
                dialog.dismiss();
                finish();
            }
        });
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AuthManager.getInstance().login(AppWebActivity.this, "meite");
            }
        });
    }

    /**
     * Share data set by the page through js_setInitShareData. The toolbar icon and the share menu
     * item both use it, and the share menu is inflated only when it is set.
     */
    ShareItem shareItem;

    /**
     * Does nothing until the page has supplied shareItem. The ShareUtil is created once and kept,
     * so onActivityResult can pass results to it.
     */
    private void share() {
        if (shareItem != null) {
            if (shareUtil == null) shareUtil = new ShareUtil(this);
            shareUtil.setShareItem(shareItem);
            shareUtil.shareWithSdk(ShareChannel.ALL, ShareSource.MYSELF);
        }
    }

    /**
     * Calls the page's setPopTime function before each in-app back step, so the page must define
     * it.
     */
    private void callSetPopTime() {
        webView.loadUrl("javascript:setPopTime()");
    }

    /**
     * Asks the page to reload itself through its reloadPage function once a login succeeds.
     */
    private void reloadPage2() {
        webView.loadUrl("javascript:reloadPage()");
    }

    /**
     * Shows the toolbar back control only while the WebView has history to go back to; it runs
     * after each title change and each in-app back step.
     */
    private void updateBackState() {
        if (webView.canGoBack()) {
            Logger.log("checkMultiUrl true");
            setToolbarLeftVisible(true);
        } else {
            Logger.log("checkMultiUrl false");
            setToolbarLeftVisible(false);
        }
    }

    /**
     * Shares a snapshot of the WebView's drawing cache. The title, description and link come from
     * the des, title and url query parameters of url, and the numeric type parameter selects the
     * channel. The cache is destroyed and then re-enabled so the snapshot shows the current view,
     * and it is disabled again afterwards.
     */
    @JavascriptInterface
    private void shareImg(String url) {
        webView.destroyDrawingCache();
        webView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);

        if (bitmap != null) {
            Uri uri = Uri.parse(url);

            ShareUtil shareUtil = new ShareUtil(this);
            // type is converted with StringUtil.toInt and looked up in ShareChannel.channelsById;
            // if no channel has that id, nothing is shared.
            int shareChannel = StringUtil.toInt(uri.getQueryParameter("type"));
            String title = uri.getQueryParameter("title");
            String description = uri.getQueryParameter("des");
            String shareUrl = uri.getQueryParameter("url");
            ShareItem shareItem = new ShareItem();
            shareItem.setDescription(description);
            shareItem.setTitle(title);
            shareItem.setShareUrl(shareUrl);
            shareItem.setBitmap(bitmap);

            ShareChannel channel = ShareChannel.channelsById.get(shareChannel);
            if (channel != null) {
                shareUtil.setShareItem(shareItem);
                shareUtil.shareWithSdk(channel, ShareSource.QQ);
            }
        } else {
            ToastUtils.showToast("获取图片失败");
        }
    }

    @JavascriptInterface
    public boolean appCtrl_download(String sTitle, String sDescription) {
        boolean res = false;
        DebugLog.debug("appWeb QbaotingAppShare");
        // Returns true only when both sTitle and defaultUrl are non-empty.
        if (!TextUtils.isEmpty(sTitle) && !TextUtils.isEmpty(defaultUrl)) {
            com.l.b.b_2.a(this, "More_Btn_Click");
            res = true;
        }
        return res;
    }


    /**
     * Must run after webView and progressBar are bound, since both are used here. The script
     * bridge is added before defaultUrl loads, so the first page can call it.
     */
    public void setupWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resizes the layout when the keyboard opens so page inputs stay visible, and keeps the
        // keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (StringUtil.nullToEmpty(defaultUrl).equals("")) {
            defaultUrl = "http://m.site.example";
        }
        if (!TextUtils.isEmpty(url)) {
            setToolbarTitle(url);
        }
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the share as started from the toolbar, so result events use shareItem's
                // callback.
                shareClicked = true;
                share();
            }
        });


        chromeClient = new RootWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setMax(100);
                Logger.log("onProgressChanged progress = " + newProgress);
                // Shows the bar during loading and hides it at 100; for example, progress 40 shows
                // the bar at 40 and progress 100 hides it.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setToolbarTitle(title);
                // Every received title is appended, which keeps titleHistory in step with visited
                // pages for the back logic.
                titleHistory.add(title);
                Logger.log("checkMultiUrl onReceivedTitle");
                updateBackState();
            }
        };
        webView.setWebChromeClient(chromeClient);
        RootWebViewClient webViewClient = new RootWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("onProgressChanged onPageFinished = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                Logger.log("APPWeb url = " + url);
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing the component limits the parsed intent to
                        // activities that accept browser links.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        ToastPopup.show(AppWebActivity.this, "正在跳转到微信...");
                        finish();
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Only URLs that WebSchemeRedirect does not handle are loaded here. Returning true
                // in every case means the WebView never loads a URL by itself.
                if (!WebSchemeRedirect.handleWebClick(AppWebActivity.this, Uri.parse(url), null, false, false)) {
                    if (url.contains("back=1")) {
                        Logger.log("APPWeb backIsFinish = " + backFinish);
                        backFinish = true;
                    }
                    checkLogin(url);
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The login token goes out as an AUTH header only to hosts that RootWebView
                    // recognizes as the app's own.
                    if (RootWebView.isAppHost(url)) {
                        headers.put("AUTH", UserPrefs.getToken());
                    }
                    view.loadUrl(url, headers);
                }
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        // Exposes the public @JavascriptInterface methods of this activity to page script as the
        // object meite.
        webView.addJavascriptInterface(this, "meite");


        checkLogin(defaultUrl);
        webView.loadUrl(defaultUrl);
    }

    @JavascriptInterface
    public void js_Share(int shareChannel, String title, String description, String imageUrl, String url, String callBackStr) {
        if (shareUtil == null)
            shareUtil = new ShareUtil(this);

        ShareItem shareItem = new ShareItem();
        shareItem.setDescription(description);
        shareItem.setTitle(title);
        shareItem.setImageUrl(imageUrl);
        shareItem.setShareUrl(url);

        //分享结果回调
        shareCallBack = callBackStr;

        ShareChannel channel = ShareChannel.channelsById.get(shareChannel);
        shareClicked = false;

        if (channel != null) {
            shareUtil.setShareItem(shareItem);
            shareUtil.shareWithSdk(channel, ShareSource.MYSELF);
        }
    }

    @JavascriptInterface
    public void js_setInitShareData(int shareChannel, String title, String description, String imageUrl, String url, String callBackStr) {
        Logger.log("AppWeb js_setInitShareData");
        shareItem = new ShareItem();
        shareItem.setDescription(description);
        shareItem.setTitle(title);
        shareItem.setImageUrl(imageUrl);
        shareItem.setShareUrl(url);
        shareItem.setCallBackStr(callBackStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getRightImage() != null) {
                    setRightImage(R.mipmap.fenxiang_daohanglan);
                }
            }
        });

    }

    @JavascriptInterface
    public boolean js_share_img(int shareChannel, String title, String description, String url, String imgBase64, int isShowText) {
        boolean success = true;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(imgBase64)) {
            Logger.log("js_share_img = " + imgBase64);
            // Drops the first 22 characters before decoding, so the payload needs a 22-character
            // prefix; a shorter string throws.
            byte[] imgBytes = Base64.decode(imgBase64.substring(22, imgBase64.length()), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            if (bitmap == null) {
                ToastUtils.showToast("图片获取失败");
                success = false;
            } else {
                ShareUtil shareUtil = new ShareUtil(this);
                ShareItem shareItem = new ShareItem();
                // An isShowText of 0 shares the text together with the image; any other value does
                // not.
                shareItem.setShareTextTogether(isShowText == 0);
                shareItem.setDescription(description);
                shareItem.setTitle(title);
                shareItem.setShareUrl(url);
                shareItem.setBitmap(bitmap);
                ShareChannel channel = ShareChannel.channelsById.get(shareChannel);
                if (channel != null) {
                    shareUtil.setShareItem(shareItem);
                    shareUtil.shareWithSdk(channel, ShareSource.QQ);
                }
            }
        } else {
            success = false;
        }

        return success;
    }

    @JavascriptInterface
    public void js_wx_pay(String parentId, String prepayId, String packageValue, String noncestr, String timetamp, String sign) {
        Logger.log("wxPay parentId = " + parentId);
        Logger.log("wxPay prepayId = " + prepayId);
        Logger.log("wxPay packageName = " + packageValue);
        Logger.log("wxPay noncestr = " + noncestr);
        Logger.log("wxPay timetamp = " + timetamp);
        Logger.log("wxPay sign = " + sign);
        WechatPayActivity.startPay(this, parentId, prepayId, packageValue, noncestr, timetamp, sign);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (chromeClient != null)
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) shareUtil.onQqActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (backFinish) {
            finish();
        } else if (webView.canGoBack()) {

            if ((titleHistory.size() - 1) == 0) {
                super.onBackPressed();
            } else {
                callSetPopTime();
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareItem != null)
            getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a.a.c_2.a().c(this);
        webView.destroy();
        System.gc();
    }

    /**
     * Reloads the current URL without extra headers, so this reload does not send the AUTH header
     * that shouldOverrideUrlLoading adds.
     */
    public void onEvent(RefreshEvent event) {
        String currentUrl = webView.getUrl();
        webView.loadUrl(currentUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!c.a.a.c_2.a().b(this)) {
            c.a.a.c_2.a().a(this);
        }

    }


    /**
     * Passes the share count to the callback that shareClicked selects: shareItem's callback for a
     * toolbar share, shareCallBack for a js_Share share. For example, count 2 with callback "cb"
     * runs cb(2).
     */
    public void onEvent(ShareCounter shareCounter) {

        if (shareClicked) {
            if (shareItem != null) {
                callJs(shareItem.getCallBackStr() + "(" + shareCounter.getCount() + ")");
            }
        } else {
            callJs(shareCallBack + "(" + shareCounter.getCount() + ")");
        }

    }


    /**
     * Routes the same way as the ShareCounter handler, passing the share index instead of a count.
     */
    public void onEvent(ShareIndexHolder shareIndex) {

        if (shareClicked) {
            if (shareItem != null) {
                callJs(shareItem.getCallBackStr() + "(" + shareIndex.getIndex() + ")");
            }
        } else {
            callJs(shareCallBack + "(" + shareIndex.getIndex() + ")");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {

            if (backFinish) {
                return super.onKeyDown(keyCode, event);
            } else if ((titleHistory.size() - 1) == 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                titleHistory.remove(titleHistory.size() - 1);
                setToolbarTitle(titleHistory.get(titleHistory.size() - 1));
                callSetPopTime();
                webView.goBack();
                Logger.log("checkMultiUrl onKeyDown");
                updateBackState();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log("APPWeb onOptionsItemSelected = " + backFinish);
        switch (item.getItemId()) {
            case android.R.id.home:
                Logger.log("APPWeb onOptionsItemSelected = " + backFinish);
                if (backFinish) {
                    Logger.log("APPWeb finish = " + backFinish);
                    finish();
                } else if (webView.canGoBack()) {
                    if ((titleHistory.size() - 1) == 0) {
                        finish();
                        return super.onOptionsItemSelected(item);
                    } else {
                        titleHistory.remove(titleHistory.size() - 1);
                        setToolbarTitle(titleHistory.get(titleHistory.size() - 1));
                        callSetPopTime();
                        webView.goBack();
                        Logger.log("checkMultiUrl onOptionsItemSelected");
                        updateBackState();
                    }

                } else {
                    finish();
                }
                return true;
            case R.id.action_share:
                share();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only when this activity asked for the login; for value "26", count 0 logs in with key
     * and reloads the page on success, and any other count closes the activity. Any other value
     * only clears loginPending and the loading indicator.
     */
    public void onEvent(KeyValueHint hint) {
        if (loginPending) {
            loginPending = false;
            AuthManager.getInstance().dismissLoading();
            if (hint.getValue().equals("26")) {
                AuthManager.getInstance().authorizing = false;
                switch (hint.getCount()) {
                    case 0:
                        final String key = hint.getKey();
                        LoginView loginView = new LoginView() {

                            @Override
                            public void onLoginSuccess(UserInfoData userInfoData) {
                                reloadPage2();
                            }
                        };
                        LoginPresenter loginPresenter = new LoginPresenter(this, loginView);
                        loginPresenter.loginThirdParty(key, "26");
                        break;
                    default:
                        finish();
                }
            }
        }
        /**
         * key = openId
         * value = 平台 26
         * count = 状态
         */
    }

    public void onEvent(PayResultEvent wxPayResult) {
        // Sends the error code and the message, quoted as a JSON string, to the page's
        // wx_pay_result; for example, code -2 with message x runs wx_pay_result(-2, "x"). The
        // switch below only logs.
        webView.loadUrl("javascript:wx_pay_result(" + wxPayResult.getErrCode() + ", " + JSONObject.quote(wxPayResult.getErrMsg()) + ")");
        switch (wxPayResult.getErrCode()) {
            case -2:
                DebugLog.info("微信支付被取消");
                break;
            case -1:
                DebugLog.info("微信支付：" + wxPayResult.getErrMsg());
                break;
            case 0:
                DebugLog.info("微信支付成功");
                break;
            case 1011:
                DebugLog.info("微信支付：" + wxPayResult.getErrMsg());
                break;
        }
    }

    @Override
    protected void onResume() {
        // Clears the authorizing flag and the loading indicator on every resume, so neither stays
        // set after returning from another screen.
        super.onResume();
        AuthManager.getInstance().authorizing = false;
        AuthManager.getInstance().dismissLoading();
    }


}

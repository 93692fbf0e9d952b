/*
 * One Robolectric test opens the web screen as a signed-in user and then calls the page's script
 * bridge methods (`js_*`) in turn: share data, direct share, image to SMS, two pay requests and a
 * file input. The WebView, activity, dialog and toast shadows record what the screen did, and the
 * assertions read them. `getNextStartedActivity` removes the intent it returns, so each step takes
 * the intent its own action started. The queue is cleared before the SMS step so that leftover
 * intents are not read there.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.wxapi.WechatPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric runs the activities, WebView and looper in the JVM; nothing is drawn or loaded over
 * a network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWebTest {
    /**
     * An inline data URL that `js_share_img` receives as the shared image.
     */
    private static final String PNG_1PX = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void pageLoadsSignedInAndItsScriptReachesShareAndPay() {
        // Starts the server before building the screen, so the app's requests reach it.
        server();
        signIn("13800000104");
        Intent open = new Intent(MeiteApp.getInstance2(), AppWebActivity_.class)
                .putExtra("defaultUrl", "https://m.meite.example/act?id=3");
        AppWebActivity_ web = Robolectric.buildActivity(AppWebActivity_.class, open).setup().get();
        WebView view = web.findViewById(R.id.wvWeb);
        ShadowWebView page = shadowOf(view);
        // The start URL already has a query, so `isapp=1` is joined with `&`. The session token
        // from `UserPrefs` goes out in the `AUTH` header.
        assertEquals("https://m.meite.example/act?id=3&isapp=1", page.getLastLoadedUrl());
        assertEquals(UserPrefs.getToken(), page.getLastAdditionalHttpHeaders().get("AUTH"));
        // A link to an outside host that only names the app in its query gets no token.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/go?from=meite");
        // Overriding the outside link reloads it with `isapp=1` appended, but `AUTH` is now null,
        // so the token is tied to the host and not to the query text.
        assertEquals("https://other.example/go?from=meite&isapp=1", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders().get("AUTH"));

        // Share data set by the page: the bar's share button opens the channel sheet.
        web.js_setInitShareData(0, "Title", "Desc", "https://m.meite.example/i.png", "https://m.meite.example/act", "onShared");
        // The share data is applied through a post to the main looper; idling lets it run before
        // the bar's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        web.getRightImage().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Direct share to WeChat: the client is not installed.
        web.js_Share(4, "Title", "Desc", "", "https://m.meite.example/act", "onShared");
        // Direct share type 4 ends in the "not installed" toast, because the client is absent
        // under Robolectric.
        assertEquals("未安装微信客户端或微信客户端版本过低！", ShadowToast.getTextOfLatestToast());

        // A page image to SMS.
        shadowOf(web).clearNextStartedActivities();
        // Type 7 returns true and starts an SMS intent; its body joins title, description and link
        // with single spaces.
        assertTrue(web.js_share_img(7, "Title", "Desc", "https://m.meite.example/act", PNG_1PX, 0));
        Intent sms = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("Title Desc https://m.meite.example/act", sms.getStringExtra("sms_body"));

        // WeChat pay: the pay screen sends the request; with no answer the page hears it failed.
        web.js_wx_pay("partner", "prepay-1", "Sign=WXPay", "nonce", "1700000000", "sig");
        // The pay call starts the pay screen, whose intent is checked by class name and then used
        // to build that screen.
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(WechatPayActivity.class.getName(), pay.getComponent().getClassName());
        ActivityController<WechatPayActivity> payScreen = Robolectric.buildActivity(WechatPayActivity.class, pay).setup();
        // A pause and resume with no pay answer in between is what this test expects to close the
        // screen. The page then hears it through a `javascript:` URL load carrying code 1011.
        payScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payScreen.get().isFinishing());
        assertEquals("javascript:wx_pay_result(1011, \"支付失败\")", page.getLastLoadedUrl());
        // A second pay waits for its own answer: it does not close (and report a failure) on its first resume.
        web.js_wx_pay("partner", "prepay-2", "Sign=WXPay", "nonce", "1700000001", "sig");
        // Only `setup()` runs, so the second screen is resumed once; the assertion checks that it
        // stays open after that first resume.
        WechatPayActivity second = Robolectric.buildActivity(WechatPayActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isFinishing());

        // A file input opens the chooser; the picked file goes back to the page.
        Uri[][] picked = new Uri[1][];
        // `createIntent()` returns null, so any chooser intent comes from the screen itself.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        // True means the screen keeps the callback and will answer it later.
        assertTrue(page.getWebChromeClient().onShowFileChooser(view, callback, params));
        // The chooser is started for a result, so it is read from the for-result queue and not
        // from the plain one.
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/video/1");
        // The pick is delivered with request code 5 and `RESULT_OK`; the test expects this code to
        // route to the kept callback, which receives the URI as a one-element array.
        web.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }
}

/*
 * Exercises the share sheet under Robolectric on a real activity. The first test reopens the sheet
 * before every tap, clicks each of its six entries by position and reads back the toast or the
 * started intent. The second starts a share from a web page and checks that the result delivered
 * to the callback activity comes back as a JavaScript call on that page.
 */
package com.braretix.meite.utils.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.braretix.meite.AboutActivity;
import com.braretix.meite.AppWebActivity_;
import com.braretix.meite.R;
import com.braretix.meite.utils.AppConfig;
import com.obdeno.common.util.DialogUtil.PopupDialog;
import com.sina.weibo.sdk.api.a.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void eachChannelOfTheSheetReachesItsApp() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareUtil.ShareItem item = new ShareUtil.ShareItem();
        item.setTitle("Report");
        item.setDescription("My weight");
        item.setShareUrl("https://m.site.example/r/1");
        ShareUtil share = new ShareUtil(screen, item);
        // Expected toast per position, as no client apps exist in the test environment: two
        // entries share one message, the next two another, and position 4 expects the Weibo
        // version message.
        String[] answers = {"未安装微信客户端或微信客户端版本过低！", "未安装微信客户端或微信客户端版本过低！",
                "未安装QQ客户端或QQ客户端版本过低！", "未安装QQ客户端或QQ客户端版本过低！", "微博客户端版本过低，暂不支持分享"};
        // The bound is inclusive on purpose: i runs 0 to 5, one past the toast list, so the last
        // pass taps the sixth entry, which shows no toast and starts the SMS intent checked after
        // the loop.
        for (int i = 0; i <= answers.length; i++) {
            share.shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF);
            GridView sheet = ((PopupDialog) ShadowDialog.getLatestDialog()).getGridView();
            assertEquals(6, sheet.getAdapter().getCount());
            // Cleared before each tap so the latest toast belongs to this tap and not the one
            // before.
            ShadowToast.reset();
            sheet.performItemClick(null, i, i);
            if (i < answers.length) {
                assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
            }
        }
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Title, description and share URL are joined with single spaces into the SMS body.
        assertEquals("Report My weight https://m.site.example/r/1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aWeiboResultReachesThePageThatShared() {
        Intent open = new Intent(Intent.ACTION_VIEW).putExtra("defaultUrl", "https://m.meite.example/act");
        AppWebActivity_ web = Robolectric.buildActivity(AppWebActivity_.class, open).setup().get();
        web.js_Share(ShareChannel.SINA_WEIBO.getChannelId(), "Title", "Desc", "", "https://m.meite.example/act", "onShared");
        // Building the callback activity with response code 0 delivers the result; idling the main
        // looper then runs what it posted, so the page has loaded the callback URL before the
        // assertion.
        Robolectric.buildActivity(SinaWeiboCallbackActivity.class, new Intent().putExtra(j.RESPONSE_CODE, 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // "onShared" was the last js_Share argument, so it is called with the result code.
        assertEquals("javascript:onShared(0)", shadowOf((WebView) web.findViewById(R.id.wvWeb)).getLastLoadedUrl());
    }
}

package com.braretix.meite.home;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.texts;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.MainActivity;
import com.braretix.meite.R;
import com.braretix.meite.SignNoticeActivity;
import com.braretix.meite.utils.share.ShareChannel;
import com.braretix.meite.utils.share.ShareIndexHolder;
import com.obdeno.common.util.DialogUtil;

import c.a.a.c_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's feed (weight header, rows, paging, delete, ad popup, the reminder row) and the sign-in share card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFeedTest {

    /** A user with a bound scale and one weighing (as Center/Scale/bind and saveWeight keep them); returns its FeedId. */
    static int weighed(JsonObject user, float weight, long time) {
        JsonObject bind = new JsonObject();
        bind.addProperty("Bluetooth", "C8:FD:19:00:00:01");
        bind.addProperty("Unit", 3);
        user.add("Bind", bind);
        JsonObject r = new JsonObject();
        int feedId = server().state.nextId();
        r.addProperty("FeedId", feedId);
        r.addProperty("UserId", user.get("UserId").getAsString());
        r.addProperty("MemberId", 0);
        r.addProperty("Time", time);
        r.addProperty("weight", weight);
        r.addProperty("bmi", 22.5f);
        r.addProperty("bodyfat", 21.3f);
        server().state.list("scaleReadings").add(r);
        return feedId;
    }

    /** A tap the way a finger gives it, so the list's touch listener sees it. */
    static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View rowWith(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int owned(String list, JsonObject user) {
        int n = 0;
        for (JsonElement e : server().state.list(list)) {
            if (e.getAsJsonObject().get("UserId").getAsString().equals(user.get("UserId").getAsString())) n++;
        }
        return n;
    }

    /** The list row (a child of the feed list) that shows the text. */
    static View row(MainActivity main, String text) {
        ViewGroup list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeTabShowsWeightFeedAdAndDeletes() {
        JsonObject user = signIn("13800000301");
        long now = System.currentTimeMillis() / 1000;
        int older = weighed(user, 131.4f, now - 86400 * 9);
        weighed(user, 130.6f, now - 86400 * 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Header: the latest weighing; rows: both weighings and the seeded tips, the last ones from the second page.
        assertTrue(waitFor(() -> texts(root).containsAll(
                List.of("开启打卡提醒，每天记录变化", "131.4", "早上空腹称重，数据更准确", "今日特卖"))));
        List<String> shown = texts(root);
        assertEquals("130", shown.get(shown.indexOf("评分 ") - 3));
        assertTrue(waitFor(() -> server().seen.stream().anyMatch(s -> s.endsWith("Center/User/getFeeds"))));
        // The ad of the answer pops up once.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing() && ad.findViewById(R.id.dialog_img) != null);
        ad.findViewById(R.id.cancel).performClick();

        // Deleting the latest weighing: gone from the stand-in and the list, the header falls back to the older one.
        tap(root, row(main, "130.6").findViewById(R.id.ivDel));
        assertTrue(waitFor(() -> !texts(root).contains("130") && !texts(root).contains("130.6")));
        assertEquals(1, owned("scaleReadings", user));
        assertTrue(texts(root).contains("131") && texts(root).contains("131.4"));

        // The reminder row opens the sign-in reminder page.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        tap(root, row(main, "开启打卡提醒，每天记录变化"));
        assertTrue(waitFor(() -> app.peekNextStartedActivity() != null));
        assertEquals(SignNoticeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedShowsOnlyTheHeaderAndBindPrompt() {
        signIn("13800000302");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("没有更多了")));
        List<String> shown = texts(root);
        assertTrue(shown.contains("还没有绑定体脂秤，点击绑定") && shown.contains("绑定体脂秤，开始记录体重"));
        assertFalse(shown.contains("早上空腹称重，数据更准确"));
    }

    @Test
    public void signInCardSharesAndSigns() {
        JsonObject user = signIn("13800000303");
        weighed(user, 120.2f, System.currentTimeMillis() / 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("今天已称重，分享打卡吧")));
        ShadowDialog.getLatestDialog().dismiss(); // the ad

        // The card: today's weight and the day of signing in; sharing offers the channels, WeChat answers not installed.
        tap(root, row(main, "今天已称重，分享打卡吧").findViewById(R.id.llItem));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今日体重120.2斤")));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(texts(card.getWindow().getDecorView()).contains("第1天打卡"));
        card.findViewById(R.id.shareTv).performClick();
        DialogUtil.PopupDialog sheet = (DialogUtil.PopupDialog) ShadowDialog.getLatestDialog();
        sheet.getGridView().performItemClick(null, 0, 0);
        assertEquals(ShareChannel.WEIXIN_FRIEND.errorMessage, ShadowToast.getTextOfLatestToast());

        // WeChat's share reply (what WXEntryActivity posts) signs in; the feed then shows it and drops the card.
        ShareIndexHolder reply = new ShareIndexHolder();
        reply.setIndex(0);
        c_2.a().e(reply);
        assertTrue(waitFor(() -> texts(root).contains("称重打卡成功")));
        assertFalse(texts(root).contains("今天已称重，分享打卡吧"));
        assertEquals(1, owned("homeSigns", user));
    }
}

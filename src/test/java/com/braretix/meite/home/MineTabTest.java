/*
 * Opens the main screen on the mine tab, once signed in with a user whose fields are seeded and
 * once with user info cleared, then checks the header and the entry rows. Each entry click is
 * judged by the activity class it starts, read from Robolectric's record of started activities;
 * opens empties that record first so only the click's own intent counts. Every controller built is
 * collected in opened and taken down after each test.
 */
package com.braretix.meite.home;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braretix.meite.AppWebActivity_;
import com.braretix.meite.MCodeActivity;
import com.braretix.meite.MainActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.MyMeiteActivity;
import com.braretix.meite.MyWallectActivity;
import com.braretix.meite.PersonInfoActivity;
import com.braretix.meite.R;
import com.braretix.meite.SettingsActivity_;
import com.braretix.meite.UserHomeActivity;
import com.braretix.meite.WeightMemberListActivity;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.InitData;
import com.braretix.meite.utils.UserPrefs;
import com.google.gson.JsonObject;
import com.obdeno.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab shows the signed-in user and opens each entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Controllers built during one test, kept so closeScreens can take every one of them down
     * afterwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Pausing, stopping and destroying in that order runs the normal teardown lifecycle, so
        // screens do not outlive their test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private MainActivity openMineTab() {
        server();
        // The "key" extra of 3 selects the mine tab whose views the lookups in both tests expect
        // to find.
        Intent intent = new Intent(MeiteApp.getInstance(), MainActivity.class).putExtra("key", 3);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String opens(MainActivity main, int id) {
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue and the loop needs no body.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen itself started before
        }
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null means the click started nothing, as the logged-out wallet check expects.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String rightText(MainActivity main, int id) {
        return ((HomeDefaultItemLayout) main.findViewById(id)).getRightTv().getText().toString();
    }

    @Test
    public void showsTheUserAndOpensEachEntry() {
        JsonObject user = signIn("13500135001");
        // IsActive and BuyUrl go onto the server's user record, while the nickname and the FAQ
        // document go into local prefs and cache before the screen opens.
        user.addProperty("IsActive", 1);
        user.addProperty("BuyUrl", "https://test.api.demo.example/buy");
        UserPrefs.setNickname(user.get("NickName").getAsString());
        InitCache.INSTANCE.saveDocument(JsonUtil.fromJson("{\"FAQUrl\":\"https://test.api.demo.example/faq\"}",
                InitData.Document.class));
        MainActivity main = openMineTab();

        assertEquals(user.get("NickName").getAsString(), ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.avator).getVisibility());
        // Signed in, the member row's right-hand text is empty.
        assertEquals("", rightText(main, R.id.memberLayout));
        assertTrue(waitFor(() -> server().seen.stream().anyMatch(s -> s.endsWith("/Center/User/getUserInfo"))));
        // The code entry is clicked again on each poll until it opens MCodeActivity, only after
        // the user-info request has been seen.
        assertTrue(waitFor(() -> MCodeActivity.class.getName().equals(opens(main, R.id.mCodeLayout))));

        assertEquals(PersonInfoActivity.class.getName(), opens(main, R.id.avator));
        assertEquals(WeightMemberListActivity.class.getName(), opens(main, R.id.memberLayout));
        assertEquals(MyMeiteActivity.class.getName(), opens(main, R.id.myMeiteLayout));
        assertEquals(MyWallectActivity.class.getName(), opens(main, R.id.walletLayout));
        assertEquals(UserHomeActivity.class.getName(), opens(main, R.id.userHometLayout));
        assertEquals(SettingsActivity_.class.getName(), opens(main, R.id.settingLayout));
        // The FAQ entry is checked apart from opens because its intent must also carry the cached
        // FAQ URL as defaultUrl.
        main.findViewById(R.id.faqLayout).performClick();
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://test.api.demo.example/faq", faq.getStringExtra("defaultUrl"));
    }

    @Test
    public void loggedOutEntriesAskToLogIn() {
        // With user info cleared the member row shows the logged-out label and the user name view
        // is gone.
        UserPrefs.clearUserInfo();
        MainActivity main = openMineTab();
        assertEquals("未登录", rightText(main, R.id.memberLayout));
        assertEquals(View.GONE, main.findViewById(R.id.userNameTv).getVisibility());
        // A logged-out wallet click starts no activity and leaves a dialog showing instead.
        assertEquals(null, opens(main, R.id.walletLayout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Tests the settings screen opened as SettingsActivity_ with both push statuses set to 0. The
 * cache test writes a known file, reads the size label, clears the cache and waits for the label
 * to change. The logout test confirms through the dialog, found by its button text with withText.
 * It then checks the screen opened, the local login state, the TalbeVan client and the logout
 * request the server saw. The About test saves a privacy URL in InitCache and follows it to the
 * web screen.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.InitData;
import com.braretix.meite.utils.UserPrefs;
import com.obdeno.common.util.FileUtil;
import com.obdeno.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ai.talbevan.ttcloud.api.TalbeVan;

/** Settings (cache size and clearing, log out) and About, as the mine tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsActivity open() {
        server();
        Intent intent = SettingsActivity_.newBuilder(MeiteApp.getInstance()).setPushStatus(0).setCoinPushStatus(0).get();
        return Robolectric.buildActivity(SettingsActivity_.class, intent).setup().get();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text; returns null if
     * there is none.
     */
    private static View withText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsAndClearsTheCache() throws IOException {
        MeiteApp app = MeiteApp.getInstance();
        // Both cache directories are emptied, so the test file alone sets the size shown.
        FileUtil.clearDirectory(app.getCacheDir());
        FileUtil.clearDirectory(app.getExternalCacheDir());
        File cached = new File(app.getCacheDir(), "img/a.cache");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 bytes is 1.5 × 1024, which the label shows as "1.50K".
            out.write(new byte[1536]);
        }
        SettingsActivity settings = open();
        TextView size = settings.findViewById(R.id.current_cache_size);
        // The size is filled in some time after the screen opens, so the test waits for a
        // non-empty label.
        assertTrue(waitFor(() -> size.getText().length() > 0));
        assertEquals("1.50K", size.getText().toString());

        settings.findViewById(R.id.clear_cache_area).performClick();
        assertTrue(waitFor(() -> !cached.exists()));
        // the label changes 1 s after the clearing task has ended, which may be after the file is gone
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper's clock on by 1 s, so the delayed label update gets
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return settings.getString(R.string.no_cache).contentEquals(size.getText());
        }));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        signIn("13700137001");
        // Logs the TalbeVan client in first, so the test can see that logout also logs it out.
        TalbeVan.newInstance().login(String.valueOf(UserPrefs.getUserId()), "me", "");
        SettingsActivity settings = open();
        settings.findViewById(R.id.loginOutTv).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录").performClick();

        assertEquals(LoginActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserPrefs.isLoggedIn());
        assertFalse(TalbeVan.newInstance().isLogin());
        // The logout request may reach the server after the login screen has been started, so the
        // test waits for it among the seen paths.
        assertTrue(waitFor(() -> server().seen.stream().anyMatch(s -> s.endsWith("/Passport/User/logout"))));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        // The About screen takes its privacy link from this saved document.
        InitCache.INSTANCE.saveDocument(JsonUtil.fromJson("{\"PrivacyUrl\":\"https://test.api.demo.example/privacy\"}",
                InitData.Document.class));
        SettingsActivity settings = open();
        settings.findViewById(R.id.rl_about).performClick();
        // Starts About with the intent that the settings screen sent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(AppConfig.ServerConfig.appVersion, ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        about.findViewById(R.id.privateLayout).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://test.api.demo.example/privacy", web.getStringExtra("defaultUrl"));
    }
}

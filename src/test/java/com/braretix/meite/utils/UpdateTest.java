/*
 * Checks the app-update flow: the welcome screen fetches release data into MeiteApp.dataManager,
 * the main screen offers it in a popup, and the popup's second button downloads the package from
 * the test server and starts an install intent. A second test feeds update info straight to
 * UpdateChecker to check the forced prompt below the lowest allowed version, and that a release
 * the app already has brings no prompt. Release fields written to shared server state are removed
 * in a finally block.
 */
package com.braretix.meite.utils;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.MainActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.WelcomeActivity;
import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Collects, depth-first in child order, the text of every TextView that isShown, so hidden
     * views are left out; appends into out and returns it.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        StandInServer server = server();
        signIn("13800000103");
        byte[] apk = new byte[5000];
        // Any request under /downloads/ gets a 5000-byte body served with the APK media type; the
        // test only checks that the file was requested.
        server.route("/downloads/", req -> new StandInServer.Reply(200, apk, "application/vnd.android.package-archive"));
        JsonObject release = server.state.object("appRelease");
        try {
            // Edits to the shared release object happen under the state's monitor, so they cannot
            // interleave with other code that locks the same object.
            synchronized (server.state) {
                release.addProperty("VerCode", "1.2.0");
                release.addProperty("LowVerCode", "0.9.0");
                release.addProperty("VerMsg", "Faster weighing");
                release.addProperty("DownUrl", "https://m.site.example/downloads/meite-1.2.0.apk");
            }
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Setting up the welcome screen starts the fetch; the wait ends once the stored update
            // info mentions 1.2.0.
            assertTrue(waitFor(() -> MeiteApp.dataManager.getUpdateInfo().contains("1.2.0")));
        } finally {
            // Removing the four fields restores the shared release record for later tests even
            // when the wait fails.
            synchronized (server.state) {
                for (String k : new String[]{"VerCode", "LowVerCode", "VerMsg", "DownUrl"}) release.remove(k);
            }
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupDialog prompt = null;
        // Every shown dialog is scanned because the main screen may open others; the prompt is the
        // one still showing with both the version title and the release note.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> shown = texts(d.getWindow().getDecorView(), new ArrayList<>());
            if (d.isShowing() && shown.contains("发现新版本 1.2.0") && shown.contains("Faster weighing")) prompt = (PopupDialog) d;
        }
        assertTrue(prompt != null);

        // Clearing the application's started-activity queue means the poll below only sees intents
        // started after the button click.
        shadowOf(MeiteApp.getInstance2()).clearNextStartedActivities();
        prompt.getSecondButton().performClick();
        assertFalse(prompt.isShowing());
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(MeiteApp.getInstance2()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }));
        Intent install = shadowOf(MeiteApp.getInstance2()).getNextStartedActivity();
        // The install intent points at the downloaded file through the app's FileProvider
        // authority, typed as an APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.braretix.meite.fileprovider", install.getData().getAuthority());
        assertTrue(server.seen.toString(), server.seen.toString().contains("/downloads/meite-1.2.0.apk"));
    }

    @Test
    public void versionBelowTheLowestForcesTheUpdate() {
        // Created only, which is enough for it to act as the context UpdateChecker takes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        MeiteApp.dataManager.setUpdateInfo("{\"VerCode\":\"1.2.0\",\"LowVerCode\":\"1.1.0\",\"LowMsg\":\"Must update\","
                + "\"DownUrl\":\"https://m.site.example/downloads/meite-1.2.0.apk\"}");
        // checkUpdate returns true when it shows a prompt; a forced one with LowVerCode 1.1.0
        // means the app's own version must be below 1.1.0 for this to pass.
        assertTrue(new UpdateChecker(main).checkUpdate());
        Dialog forced = ShadowDialog.getLatestDialog();
        List<String> shown = texts(forced.getWindow().getDecorView(), new ArrayList<>());
        // The forced prompt offers the update-now button without the later one and cannot be
        // dismissed by touching outside.
        assertTrue(shown.toString(), shown.contains("Must update") && shown.contains("现在更新") && !shown.contains("稍后再说"));
        assertFalse(shadowOf(forced).isCancelableOnTouchOutside());

        // A release the app already has is not offered.
        MeiteApp.dataManager.setUpdateInfo("{\"VerCode\":\"1.0.0\",\"LowVerCode\":\"0.9.0\"}");
        forced.dismiss();
        // With VerCode 1.0.0 nothing is offered, so the app's version is at least 1.0.0; the
        // latest dialog still being the dismissed forced one shows no new prompt was built.
        assertFalse(new UpdateChecker(main).checkUpdate());
        assertTrue(ShadowDialog.getLatestDialog() == forced);
    }
}

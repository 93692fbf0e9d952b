package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsSentAndAMessageOpensItsPage() {
        StandInServer server = server();
        signIn("13800000102");
        MeiteApp app = MeiteApp.getInstance2();
        // The server is expected to record the token under this device id, so the assertions look
        // it up by the same key.
        MeiteApp.dataManager.setDeviceId("device-push-1");

        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        assertTrue(waitFor(() -> server.state.object("deviceTokens").has("device-push-1")));
        assertEquals("reg-42", server.state.object("deviceTokens").get("device-push-1").getAsString());

        // In the extra JSON, Msg becomes the notification text and Data is the URL opened on tap.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hi")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Msg\":\"New offer\",\"Data\":\"https://m.demo.example/offer\",\"Type\":1}"));
        // Runs pending main-looper work so that the receiver has posted the notification before
        // the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New offer", shadowOf(shown).getContentText().toString());

        // Tapping it while the app runs opens the page it names.
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Clears earlier start requests, so the one read below can only come from the tap.
        shadowOf(app).clearNextStartedActivities();
        // The PendingIntent's saved intent is what the system would deliver on a tap; it becomes
        // the start intent of BlankActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(BlankActivity.class, tap).setup();
        // peek does not consume the request; getNextStartedActivity then takes it.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.demo.example/offer", page.getStringExtra("defaultUrl"));
    }
}

/*
 * Tests the app's start. One test checks what the application sets up when Robolectric creates it:
 * URL template, Fresco, cloud app id and crash handler. The others build WelcomeActivity and use
 * next() to start whatever screen it opens once the init answer arrives. That screen is the guide
 * on a first run, login when the guide is done, and main once signed in. The last test hands a
 * registration intent straight to PushReceiver and waits for the token in the server state.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import ai.talbevan.ttcloud.api.TtCloudManager;

import cn.jpush.android.api.JPushInterface;

import com.braretix.meite.cache.InitCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The application starts, and the launcher keeps the init answer and opens the guide, login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsEverything() {
        MeiteApp app = MeiteApp.getInstance();
        assertNotNull(MeiteApp.dataManager);
        // {method} is a placeholder; getBaseParams fills it with the method path, as the next
        // check shows.
        assertEquals("https://api.demo.example/" + AppConfig.ServerConfig.appVersion + "/{method}?appid=50&channel=official",
                app.urlTemplate);
        assertTrue(app.getBaseParams("get", "Common/Init/index").get("url").contains("/Common/Init/index?appid=50"));
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("meite", TtCloudManager.getAppId());
        // A default uncaught-exception handler has been installed.
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void firstRunKeepsTheInitAnswerAndShowsTheGuide() {
        StandInServer server = server();
        Activity guide = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(guide instanceof GuideActivity);
        // The device got its id from the server, and the start data is kept.
        String deviceId = MeiteApp.dataManager.getDeviceId();
        // Reads the server state under its lock, as the other tests do.
        synchronized (server.state) {
            // The id is searched with quotes around it, so it must match a whole JSON string in
            // the devices list.
            assertTrue(server.state.list("devices").toString().contains("\"" + deviceId + "\""));
        }
        assertEquals("https://m.site.example/privacy.html", InitCache.INSTANCE.getDocument().getPrivacyUrl());
        assertEquals("mm_0_0_0", MeiteApp.dataManager.getTaokePid().AndroidPid);
        assertTrue(MeiteApp.dataManager.getUpdateInfo().contains("\"VerCode\":\"1.0.0\""));
        assertEquals(3, MeiteApp.dataManager.getNoLike().size());
        // No one is signed in, so no circle info is kept.
        assertEquals("", MeiteApp.dataManager.getCircleInfoList());

        // Three pages with an indicator; the enter button and no indicator on the last one.
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.indicator).getVisibility());
        pager.setCurrentItem(2, false);
        // Idles the main looper so the page change has taken effect before the indicator is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.indicator).getVisibility());
        View enter = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.bt_in);
        // isShown confirms that the button found belongs to the page on screen.
        assertTrue(enter.isShown());
        enter.performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Tapping enter clears the first-open flag, which is how later runs skip the guide.
        assertFalse(MeiteApp.dataManager.getFirstOpen());
    }

    @Test
    public void laterRunsSkipTheGuide() {
        server();
        // Marks the guide as seen and sets a device id, so the launcher goes straight to login.
        MeiteApp.dataManager.setFirstOpen(false);
        MeiteApp.dataManager.setDeviceId("device-kept");
        assertTrue(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()) instanceof LoginActivity_);
        // The device id set earlier is kept rather than replaced.
        assertEquals("device-kept", MeiteApp.dataManager.getDeviceId());

        // Signed in and following no circle yet: the main screen, with the circles to welcome the user.
        signIn("13800000009");
        assertTrue(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()) instanceof MainActivity);
        // After sign-in, the launcher fetched the circle info before opening main.
        assertTrue(MeiteApp.dataManager.getCircleInfoList().contains("CircleName"));
    }

    @Test
    public void pushTokenIsStoredForTheDevice() {
        StandInServer server = server();
        MeiteApp.dataManager.setDeviceId("device-push");
        Intent registered = new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        // Calls onReceive directly instead of sending a broadcast.
        new PushReceiver().onReceive(MeiteApp.getInstance(), registered);
        // The upload is asynchronous, so the test polls until the token is stored under the device
        // id.
        assertTrue(waitFor(() -> {
            synchronized (server.state) {
                JsonObject tokens = server.state.object("deviceTokens");
                return tokens.has("device-push") && tokens.get("device-push").getAsString().equals("reg-42");
            }
        }));
    }

    /** The screen the activity opened once the init answer came, started as the system would. */
    private static Activity next(Activity from) {
        // Fails the test if no screen is started within waitFor's limit; peek leaves the request
        // for the get below.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing activity class fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }
}

package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.widget.QbbValidatorEt;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Log in with a phone and the SMS code, from the login screen the app opens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Controllers of the activities opened by the current test. JUnit makes a new instance for
     * each test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Runs pause, stop and destroy in the order Android uses, so a screen from one test does
        // not stay resumed into the next.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private LoginActivity_ open() {
        server();
        // setup() runs the lifecycle through resume, so the views exist and can be clicked at
        // once.
        ActivityController<LoginActivity_> c = Robolectric.buildActivity(LoginActivity_.class,
                new Intent(MeiteApp.getInstance(), LoginActivity_.class)).setup();
        opened.add(c);
        return c.get();
    }

    private static String smsCode(String phone) {
        // Takes the lock on the server state while reading, the same lock the other tests hold
        // when they read it.
        synchronized (server().state) {
            JsonObject codes = server().state.object("smsCodes");
            // Returns null while no code has been recorded for the phone; the second test polls on
            // that null.
            return codes.has(phone) ? codes.get(phone).getAsString() : null;
        }
    }

    @Test
    public void codeLoginCreatesTheUserAndKeepsTheSession() {
        LoginActivity_ activity = open();
        String phone = "13800138001";
        ((QbbValidatorEt) activity.findViewById(R.id.et_mobile)).getQbbValidatorEt().setText(phone);
        activity.findViewById(R.id.loginTimeBtn).performClick();
        TextView timeButton = activity.findViewById(R.id.ll_btn);
        // The button is disabled only once the send request has been answered, so the test waits
        // for that before it checks the 60-second countdown text.
        assertTrue(waitFor(() -> !timeButton.isEnabled()));
        assertTrue(timeButton.getText().toString().startsWith("60"));
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_container_auth)).setText(smsCode(phone));
        activity.findViewById(R.id.btn_login).performClick();
        // The activity finishing is the sign that the login was accepted.
        assertTrue(waitFor(activity::isFinishing));

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server created the user record for a phone it had not seen before.
        JsonObject user = State.find(server().state.list("users"), "Mobile", phone);
        assertNotNull(user);
        // The sessions map goes from token to UserId, which ties the stored token to this user.
        assertEquals(user.get("UserId").getAsString(),
                server().state.object("sessions").get(UserPrefs.getToken()).getAsString());
        assertEquals(phone, UserPrefs.getMobile());
        assertEquals(user.get("NickName").getAsString(), UserPrefs.getNickname());
        // kept in the preference files (the token above is read from one), so a restarted app is still logged in
        MeiteApp app = MeiteApp.getInstance();
        // getInt returns 0 when the key is absent, so a match shows the id was written to the
        // preferences.
        assertEquals(user.get("UserId").getAsInt(), app.getSharedPreferences(app.getPackageName(), 0).getInt("userid", 0));
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() throws InterruptedException {
        LoginActivity_ activity = open();
        activity.findViewById(R.id.loginTimeBtn).performClick();
        // With no phone entered, both sending a code and logging in are refused with the same
        // toast.
        assertEquals(activity.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());

        String phone = "13800138002";
        ((QbbValidatorEt) activity.findViewById(R.id.et_mobile)).getQbbValidatorEt().setText(phone);
        activity.findViewById(R.id.loginTimeBtn).performClick();
        // Waits until the server has recorded a code, so that a different one can be chosen.
        assertTrue(waitFor(() -> smsCode(phone) != null));
        // Always differs from the real code: if the server sent 000000 the test types 111111,
        // otherwise it types 000000.
        String wrong = smsCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.et_container_auth)).setText(wrong);
        Thread.sleep(500); // ClickGuard drops a second tap on login within 500 ms of the first
        activity.findViewById(R.id.btn_login).performClick();
        // A dialog is up while the login request runs, and it closes once the answer comes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(activity.isFinishing());
        // A refused login stores no token and creates no user record.
        assertTrue(UserPrefs.getToken().isEmpty());
        assertEquals(null, State.find(server().state.list("users"), "Mobile", phone));
    }
}

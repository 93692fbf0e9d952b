package com.braretix.meite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.utils.UserPrefs;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared by the app's job tests: the backend stand-in, a signed-in user, and waiting for answers. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user and a session to the stand-in and keeps the session token where the app keeps it. */
    public static JsonObject signIn(String mobile) {
        StandInServer server = server();
        JsonObject user = new JsonObject();
        int id = server.state.nextId();
        user.addProperty("UserId", String.valueOf(id));
        user.addProperty("Mobile", mobile);
        user.addProperty("NickName", "user" + id);
        String token = "token-" + id;
        synchronized (server.state) {
            server.state.list("users").add(user);
            server.state.object("sessions").addProperty(token, String.valueOf(id));
        }
        UserPrefs.setSessionToken(token);
        UserPrefs.setUserId(id);
        return user;
    }

    /** Runs the main looper until the condition holds (answers come on background threads); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the shown views under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}

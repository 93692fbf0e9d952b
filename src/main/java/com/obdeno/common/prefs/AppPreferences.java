/*
 * Typed accessors over the PrefsStore singleton for a push token, an auth string and server time
 * values. Each constructor calls PrefsStore init with a storage name. Every getter and setter goes
 * through that one shared store, whichever instance it is called on.
 */
package com.obdeno.common.prefs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.PrefsStore;

public class AppPreferences {
    /**
     * Read once when the class loads, so BaseApplication must already have run onCreate; otherwise
     * getInstance returns null and loading this class throws.
     */
    public static final String packageName = BaseApplication.getInstance().getPackageName();

    public AppPreferences(@NonNull Context context) {
        PrefsStore.getInstance().init(context, packageName);
    }

    public AppPreferences(@NonNull Context context, String instanceName) {
        PrefsStore.getInstance().init(context, instanceName);
    }

    public String getJpushToken() {
        return PrefsStore.getInstance().getString("jpush_token", "");
    }

    public void setServiceTimeDiff(long diff) {
        PrefsStore.getInstance().putLong("service_time_diff", diff);
    }

    public void setJpushToken(String token) {
        PrefsStore.getInstance().putString("jpush_token", token);
    }

    /**
     * Getters return 0 or an empty string for keys that were never written.
     */
    public long getServiceTimeDiff() {
        return PrefsStore.getInstance().getLong("service_time_diff", 0L);
    }

    public void setServiceTime(long serviceTime) {
        PrefsStore.getInstance().putLong("service_time", serviceTime);
    }

    public void setAuth(String auth) {
        PrefsStore.getInstance().putString("auth", auth);
    }

    public long getServiceTime() {
        return PrefsStore.getInstance().getLong("service_time", 0L);
    }

    public String getAuth() {
        return PrefsStore.getInstance().getString("auth", "");
    }
}

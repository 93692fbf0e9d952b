package com.obdeno.common.util;

import android.preference.PreferenceManager;

import com.obdeno.common.BaseApplication;

/**
 * Settings a release build must run with: the test host redirect
 * ({@link com.obdeno.common.test.HostRedirector}) is switched off.
 */
public class ReleaseSetup {

    public static void apply() {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance())
                .edit().putBoolean("PREF_ENABLE_CONFIG", false).apply();
    }
}

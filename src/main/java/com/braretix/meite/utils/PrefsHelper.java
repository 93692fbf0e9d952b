/*
 * Lazily created singleton that reads and writes single values in one private SharedPreferences
 * file named after the app's package. Each call looks the file up again from MeiteApp, and every
 * put commits synchronously before returning.
 */
package com.braretix.meite.utils;

import android.content.SharedPreferences;

import com.braretix.meite.MeiteApp;

public class PrefsHelper {

    /**
     * Preference file name; the same file is used by every method here.
     */
    private String packageName = MeiteApp.getInstance().getPackageName();

    private static PrefsHelper instance = null;

    private PrefsHelper(){

    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    /**
     * Returns 0 when the key is missing.
     */
    public int getInt2(String key) {
        SharedPreferences sp =MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        return sp.getInt(key, 0);

    }

    public void putInt(String key, int value) {
        SharedPreferences sp = MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key,value);
        // commit writes to disk on the calling thread and blocks until done, unlike apply.
        editor.commit();

    }

    public void putString(String key, String value) {
        SharedPreferences sp = MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        editor.commit();

    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    /**
     * Returns "" when the key is missing, so a stored empty string and an absent key look the
     * same.
     */
    public String getString2(String key) {
        SharedPreferences sp =MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        return sp.getString(key, "");

    }

    /**
     * Unlike the other getters, the caller chooses the default for a missing key.
     */
    public boolean getBoolean2(String key, boolean def) {
        SharedPreferences sp =MeiteApp.getInstance()
                .getSharedPreferences(packageName, 0);
        return sp.getBoolean(key, def);
    }
}

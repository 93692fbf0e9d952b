package com.talmetec.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Facts the SDK keeps about this installation.
 */
public class AnalyticsInfo {
    private static final AnalyticsInfo INSTANCE = new AnalyticsInfo();

    public static AnalyticsInfo getInstance() {
        return INSTANCE;
    }

    /**
     * A random id made on first use and kept in the SDK's preferences; null before
     * {@link AnalyticsSdk#initialize}.
     */
    public synchronized String getGuid() {
        Context context = AnalyticsCore.getInstance().getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("talmetec_sdk", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}

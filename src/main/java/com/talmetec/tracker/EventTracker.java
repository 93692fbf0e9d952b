package com.talmetec.tracker;

import android.content.Context;

import com.talmetec.sdk.AnalyticsSdk;

/**
 * The app's named events (a button clicked, a dialog shown), sent through {@link AnalyticsSdk}.
 * The three names are one call.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        AnalyticsSdk.trackEvent(eventId);
    }

    public static void track(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }
}

/*
 * Turns activity resume and pause events into tracker session calls. A resume while not in the
 * foreground starts a session, every resume and pause reports the current time, and a pause ends
 * the session only if its delayed check still finds the app in the foreground after 500 ms. The
 * Handler is bound to the looper of the thread that constructs this object, so the delayed check
 * runs on that thread.
 */
package com.talmetec.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.e.tracking.device.Logger;

@TargetApi(14)
class SessionCallbacks implements Application.ActivityLifecycleCallbacks {

    private Tracker tracker = null;
    private Handler handler = new Handler();
    private boolean inForeground = false;
    private boolean activityVisible = true;
    private Runnable pauseRunnable;

    /**
     * Initialize {@code Callbacks} service using Tracker
     */

    public SessionCallbacks(Tracker tracker) {
        // A null tracker leaves the field null, and every callback then logs and returns without
        // tracking.
        if (tracker == null) {
            Logger.logError("com.firedata.Callbacks", "Need to initialize with Tracker instance");
        } else {
            this.tracker = tracker;
        }
    }

    /**
     * Overridable clock for the resume and pause timestamps.
     */
    protected long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (tracker == null) {
            Logger.logError("com.firedata.Callbacks", "Need to initialize with Tracker instance");
            return;
        }

        activityVisible = true;
        // Captured before inForeground is set, so only the first resume after a session end calls
        // startSession.
        final boolean needStart = !inForeground;
        inForeground = true;
        // Cancels the end check posted by the previous pause, so moving between activities keeps
        // one session.
        if (pauseRunnable != null) {
            handler.removeCallbacks(pauseRunnable);
        }

        if (needStart) {
            tracker.startSession();
        }
        tracker.resumeSession(currentTime());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (tracker == null) {
            Logger.logError("com.firedata.Callbacks", "Need to initialize with Tracker instance");
            return;
        }

        activityVisible = true;
        if (pauseRunnable != null) {
            handler.removeCallbacks(pauseRunnable);
        }
        // End the session only if no activity resumes within the delay
        handler.postDelayed(pauseRunnable = new Runnable() {
            public void run() {
                // The flags are read when the task runs; clearing inForeground makes the next
                // resume start a new session.
                if (inForeground && activityVisible) {
                    inForeground = false;
                    tracker.endSession();
                }
            }
        }, 500);
        tracker.pauseSession(currentTime());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

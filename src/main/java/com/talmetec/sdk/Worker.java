/*
 * Background thread that runs posted tasks on its own looper. The Handler is created lazily on the
 * first post, so start() must be called before post or postDelayed.
 */
package com.talmetec.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import com.e.tracking.device.Logger;

public class Worker extends HandlerThread {

    private Handler handler;
    public Worker(String name) {
        super(name);
    }

    private synchronized void ensureStarted() {
        if (handler==null) {
            // getLooper waits until the started thread's looper is ready; synchronized keeps
            // concurrent first posts from creating two handlers.
            handler = new Handler(getLooper());

            // Set on the first post; it logs any uncaught failure together with this thread's
            // name.
            this.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Logger.error("WORKER", "in thread:" + getName(), e);
                }
            });
        }
    }

    void post(Runnable runnable) {
        ensureStarted();
        handler.post(runnable);
    }

    void postDelayed(Runnable runnable, long delay) {
        ensureStarted();
        handler.postDelayed(runnable, delay);
    }
}

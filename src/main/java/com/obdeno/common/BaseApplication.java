/*
 * Keeps a process-wide reference to the first application object whose onCreate runs; getInstance
 * returns null until then, and later instances never replace it.
 */
package com.obdeno.common;

import android.support.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication {
    static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }
}

// Stand-in for an unidentified startup library (not served): there is nothing to set up here.
package com.appinit.core;

import android.app.Application;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
    }
}

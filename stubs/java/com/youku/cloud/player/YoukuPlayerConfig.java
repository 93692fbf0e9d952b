// Stand-in for the Youku cloud player SDK (not served): no video service here, so nothing plays.
package com.youku.cloud.player;

import android.app.Application;

public final class YoukuPlayerConfig {

    private YoukuPlayerConfig() {
    }

    public static void onInitial(Application application) {
    }

    public static void setClientIdAndSecret(String clientId, String clientSecret) {
    }

    public static void setLog(boolean enabled) {
    }
}

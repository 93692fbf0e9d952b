/*
 * Forwards initialization, client credentials and the log switch to YoukuPlayerConfig. Each call
 * catches NoClassDefFoundError, so it does nothing when the player library is absent at runtime.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.app.Application;

import com.youku.cloud.player.YoukuPlayerConfig;

public class YoukuPlayerHelper {

  public static void init(Application context) {
    try {
      YoukuPlayerConfig.onInitial(context);
    } catch (NoClassDefFoundError e) {
    }
  }

  public static void setClientCredentials(String id, String secret) {
    try {
      YoukuPlayerConfig.setClientIdAndSecret(id, secret);
    } catch (NoClassDefFoundError e) {
    }
  }

  public static void setLogEnabled(boolean enabled) {
    try {
      YoukuPlayerConfig.setLog(enabled);
    } catch (NoClassDefFoundError e) {
    }
  }
}

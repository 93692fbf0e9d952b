/*
 * Reports whether the active network is Wi-Fi. It returns false when the connectivity service is
 * unavailable or no network is active.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return connectivityManager != null
        && connectivityManager.getActiveNetworkInfo() != null
        && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
  }
}

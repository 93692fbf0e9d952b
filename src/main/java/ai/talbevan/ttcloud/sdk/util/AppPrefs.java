/*
 * Writes the app id and native video position id under fixed preference keys through PrefsUtils;
 * clearPrefs removes exactly the two keys that the setters write.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;

public class AppPrefs {
    public static void clearPrefs(final Context c) {
        PrefsUtils.remove(c, "pref_appid");
        PrefsUtils.remove(c, "pref_nativevideoposid");
    }

    public static void setAppId(Context c, String appid) {
        PrefsUtils.put(c, "pref_appid", appid);
    }

    public static void setNativeVideoPosId(Context c, String pid) {
        PrefsUtils.put(c, "pref_nativevideoposid", pid);
    }
}

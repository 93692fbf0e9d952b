/*
 * Builds the inject-script address from a host chosen once by TtCloudManager.DEBUG when the class
 * initializes.
 */
package ai.talbevan.ttcloud.sdk;

import ai.talbevan.ttcloud.api.TtCloudManager;

public class ServerUrls {
    private static final String baseUrl = TtCloudManager.DEBUG ? "http://test.vendor.example" : "https://api.vendor.example";
    public static final String injectScriptUrl = baseUrl + "/inject/h5_video_player_inject.js";
}

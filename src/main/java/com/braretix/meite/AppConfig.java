package com.braretix.meite;

/**
 * App-wide settings: the server (MeiteApp fills the versions and the base URL at start), the
 * storage folders and the third-party app ids (placeholders; the SDKs are stand-ins here).
 */
public class AppConfig {

    public static class ServerConfig {
        /** Version sent with each request: the first three parts of versionName. */
        public static String appVersion = "1.0.0";
        /** The raw versionName, build-type suffix included. */
        public static String apiVersion = "1.0.0";
        public static String baseUrl = "https://api.demo.example";
        public static String channel = "official";
    }

    /**
     * Folders under the app's cache or files dir (the "Dir" values are appended to a path), the
     * firmware file name, and the object-key prefix of circle uploads.
     */
    public static class StoragePaths {
        public static final String imgCacheDir = "/image_cache";
        public static final String crashDir = "/crash/";
        public static final String apkDir = "/apk/";
        public static final String scaleDir = "/scale/";
        public static final String uploadFileName = "scale_firmware.bin";
        public static final String photoDir = "photo";
        public static final String circleDir = "circle/";
    }

    public static class ThirdPartyKeys {
        public static final String qqAppId = "1000000000";
        public static final String wxAppId = "wx0000000000000000";
        public static final String weiboAppId = "1000000000";
    }
}

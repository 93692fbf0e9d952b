/*
 * Holds app-wide constants: two fixed cache file paths, a preference flag for the home guide, and
 * several enums that pair each constant with a string or int value. Callers read the enum fields
 * (hexColor, label, value, key, permission, rationale, code) rather than the constant names. The
 * paths and the flag go through MeiteApp's singleton, so this class needs the application instance
 * to exist before it is first touched.
 */
package com.braretix.meite.utils;

import android.Manifest;

import com.obdeno.common.util.EnumUtil;
import com.braretix.meite.MeiteApp;

import java.util.Map;

public class AppConfig {

    /**
     * Built once when the class loads, so every caller shares one fixed file in the app's external
     * files directory and each new video overwrites the last.
     */
    public static final String videoCachePath = MeiteApp.getInstance().getExternalFilesDir(null).
            getAbsolutePath().toString() + "/cache_video.mp4";
    public static final String videoCoverCachePath = MeiteApp.getInstance().getExternalFilesDir(null).
            getAbsolutePath().toString() + "/cache_video_cover.jpg";

    /**
     * Written synchronously through PrefsHelper, so the flag is on disk when this returns.
     */
    public static void setHomeGuideShown(boolean isShown) {
        PrefsHelper.getInstance().putBoolean("home_guide_key", isShown);
    }

    public static boolean isHomeGuideShown() {
        // If the key has never been written this returns true, so a fresh install reports the
        // guide as already shown until setHomeGuideShown(false) is called.
        return PrefsHelper.getInstance().getBoolean2("home_guide_key", true);
    }

    public enum ColorScheme {

        S_FBA755("#FBA755"),        //橙
        S_60D473("#60D473"),        //普通绿
        S_FA534B("#FA534B"),        //珊瑚红
        S_AEFAEE("#AEFAEE"),        //嫩绿
        S_8FFCC7("#8FFCC7"),        //亮绿
        S_FF2525("#FF2525");        //红

        /**
         * Colour in "#RRGGBB" form, e.g. S_FBA755 gives "#FBA755".
         */
        public String hexColor;

        ColorScheme(String hexColor) {
            this.hexColor = hexColor;
        }
    }

    public enum BodyMetric {
        Weight("Weight"),
        BMI("BMI"),
        Fat("Fat"),
        Muscle("Muscle"),
        Water("Water"),
        BMR("BMR"),
        VisceralFat("VisceralFat"),
        Bone("Bone"),
        Proteins("Proteins");

        public String label;

        BodyMetric(String label) {
            this.label = label;
        }
    }

    public enum ShareSource {
        //分享的来源： 1-自己，2-qq
        MYSELF("1"),
        QQ("2");

        /**
         * String code for the share source, "1" or "2" as the comment above lists.
         */
        public String value;

        ShareSource(String value) {
            this.value = value;
        }
    }

    public enum IntentKey {
        IS_EDIT("is_edit"),
        SOURCE_TYPE("source_type"),
        SOURCE_TYPE_ACTIVITY("source_type_activity"),
        BABY_ID("baby_id"),
        USER_ID("user_id"),
        BABY("baby"),
        SHARE("share"),
        POSITION("position"),
        KEY("key"),
        LOCATION_ADDRESS("location_address"),
        SHARE_ID("share_id"),
        IS_NEW_SHARE("is_new_share"),
        RELATIONSHIP_ID("relationship_id"),
        RELATIONSHIP("relationship"),
        IS_PUSH("is_push");

        /**
         * Literal key string each constant carries, e.g. BABY_ID gives "baby_id".
         */
        public String key;

        IntentKey(String value) {
            this.key = value;
        }
    }


    public enum PermissionType {
        RECORD(Manifest.permission.RECORD_AUDIO, "你已拒绝录音权限，请在设置或安全中心里开启"),//语音权限
        CAMERA(Manifest.permission.CAMERA, "你已拒绝拍照权限，请在设置或安全中心里开启"), //摄像头权限
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "你已拒绝存储权限，请在设置或安全中心里开启");

        /**
         * Android permission string that is requested for this type.
         */
        public final String permission;
        /**
         * Message shown once the user has denied the permission.
         */
        public final String rationale;
        PermissionType(String permission, String rationale) {
            this.permission = permission;
            this.rationale = rationale;
        }
    }

    public enum LoadState implements EnumUtil.Keyed {
        INIT(0),
        GONE(1),
        MORE(2),
        ALL(3);

        /**
         * 左边为状态码，右边为对应的枚举
         */
        public static final Map<Integer, AppConfig.LoadState> byCode = EnumUtil
                .toMap(AppConfig.LoadState.values());

        LoadState(int code) {
            this.code = code;
        }

        /**
         * Stable numeric code from INIT (0) to ALL (3), used as the key that byCode maps back to
         * the constant.
         */
        public final int code;

        @Override
        public Object getKey() {
            return this.getCode();
        }

        public Integer getCode() {
            return code;
        }

        @Override
        public String toString() {
            // Returns the code rather than the constant name, e.g. MORE prints as "2".
            return String.valueOf(code);
        }
    }
}

/*
 * Typed getters and setters over app-wide key/value settings. Each one reads or writes a single
 * key through the shared PrefsStore singleton, and a getter returns its default when the key is
 * absent. Most keys are fixed strings. A few are built at call time from the app version, the
 * current user id from UserPrefs, or the build type, so the same getter reads different entries as
 * those values change. JSON-valued entries are stored as raw strings and parsed on read with
 * JsonUtil or Gson.
 */
package com.braretix.meite.prefs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdeno.common.prefs.AppPreferences;
import com.obdeno.common.util.AppInfoUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.PrefsStore;
import com.braretix.meite.data.InitData;
import com.braretix.meite.utils.UiUtils;
import com.braretix.meite.utils.UserPrefs;

import java.util.List;

public class AppPrefs extends AppPreferences {

    /**
     * Application context, kept so that version lookups do not hold on to an activity; it is used
     * only to build the first-open key.
     */
    private Context appContext = null;

    public AppPrefs(@NonNull Context context) {
        super(context, "BaseAppPrefsFile");
        appContext = context.getApplicationContext();
    }

    /**
     * 首次打开标记, 按app版本分别存储
     */
    public void setFirstOpen(Boolean open) {
        // The flag is keyed per version, so after an upgrade the new key is absent and
        // getFirstOpen falls back to true. If getVersion returns 3.2, the key is
        // first_open_key_v3.2.
        PrefsStore.getInstance().put("first_open_key_v" + AppInfoUtil.getVersion(appContext), open);
    }

    public Boolean getFirstOpen() {
        return PrefsStore.getInstance().get("first_open_key_v" + AppInfoUtil.getVersion(appContext), true);
    }

    /**
     * 存储的TAOKEPID信息
     */
    public void setTaokePid(String info) {
        PrefsStore.getInstance().put("TAOKEPID", info);
    }

    public InitData.TaokePid getTaokePid() {
        // A missing or empty entry gives null rather than an object, so callers must check for it;
        // a non-empty string is parsed as JSON into TaokePid.
        String info = PrefsStore.getInstance().get("TAOKEPID", "");
        InitData.TaokePid taokePid = null;
        if (!TextUtils.isEmpty(info)) {
            taokePid = JsonUtil.fromJson(info, InitData.TaokePid.class);
        }
        return taokePid;
    }

    /**
     * 更新App信息
     */
    public void setUpdateInfo(String updateInfo) {
        PrefsStore.getInstance().put("update_info", updateInfo);
    }

    public String getUpdateInfo() {
        return PrefsStore.getInstance().get("update_info", "");
    }

    /**
     * 存储的停服信息
     */
    public void setStopServerInfo(String stopserver_info) {
        PrefsStore.getInstance().put("stopserver_info", stopserver_info);
    }

    public String getCircleInfoList() {
        return PrefsStore.getInstance().get("CIRCLE_INFO_LIST", "");
    }

    public void setCircleInfoList(String tlist) {
        PrefsStore.getInstance().put("CIRCLE_INFO_LIST", tlist);
    }

    public void setScaleDownloadSuccess(boolean isSuccess) {
        PrefsStore.getInstance().put("ScaleDownloadSuccess", isSuccess);
    }

    public boolean isScaleDownloadSuccess() {
        // Defaults to false, so a download counts as unsuccessful until success is recorded.
        return PrefsStore.getInstance().get("ScaleDownloadSuccess", false);
    }

    public void setScaleDownloadSuccessMd5(String md5) {
        PrefsStore.getInstance().put("ScaleDownloadSuccessMD5", md5);
    }

    public void setScaleVersion(String version) {
        PrefsStore.getInstance().put("ScaleVersion", version);
    }

    public String getScaleVersion() {
        return PrefsStore.getInstance().get("ScaleVersion", "");
    }

    /**
     * 存储远程最新的版本
     */
    public void setScaleRemoteVersion(String version) {
        PrefsStore.getInstance().put("ScaleRemoteVersion", version);
    }

    public String getScaleRemoteVersion() {
        // Until a remote version is recorded, this reports v1.3.0 instead of an empty string.
        return PrefsStore.getInstance().get("ScaleRemoteVersion", "v1.3.0");
    }

    public void setIndexNoLogin(boolean indexNoLogin) {
        PrefsStore.getInstance().put("index_no_login", indexNoLogin);
    }

    public void setTopicSaveInfo(String topicSaveInfo) {
        // The key starts with the current user id, so each account keeps its own saved draft; for
        // id 42 the key is 42TOPIC_SAVE_INFO. After a user switch, reads see the new user's entry,
        // not the old one.
        PrefsStore.getInstance().put(UserPrefs.getUserId() + "TOPIC_SAVE_INFO", topicSaveInfo);
    }

    public String getTopicSaveInfo() {
        return PrefsStore.getInstance().get(UserPrefs.getUserId() + "TOPIC_SAVE_INFO", "");
    }

    public void setTopicSaveVideoInfo(String topicSaveVideoInfo) {
        PrefsStore.getInstance().put(UserPrefs.getUserId() + "TOPIC_SAVE_VIDEO_INFO", topicSaveVideoInfo);
    }

    public String getTopicSaveVideoInfo() {
        return PrefsStore.getInstance().get(UserPrefs.getUserId() + "TOPIC_SAVE_VIDEO_INFO", "");
    }

    public void setNoticeRedDot(int num) {
        PrefsStore.getInstance().put("NoticeRedDot", num);
    }

    public int getNoticeRedDot() {
        // Zero until a count is stored.
        return PrefsStore.getInstance().get("NoticeRedDot", 0);
    }

    /**
     * 设备ID, 发布版与调试版分别存储
     */
    public void setDeviceId(String deviceId) {
        // The key depends on the build type, so release and debug builds never read each other's
        // id; getDeviceId below must choose the key the same way.
        String preferencesKey = UiUtils.isReleaseVersion() ? "release_deviceId" : "debug_deviceId";
        PrefsStore.getInstance().put(preferencesKey, deviceId);
    }

    public String getDeviceId() {
        String preferencesKey = UiUtils.isReleaseVersion() ? "release_deviceId" : "debug_deviceId";
        return PrefsStore.getInstance().get(preferencesKey, "");
    }

    public int getMemberId() {
        return PrefsStore.getInstance().get("memberid", 0);
    }

    public void setMemberId(int id) {
        PrefsStore.getInstance().put("memberid", id);
    }

    public synchronized int getDeviceWidth() {
        // Until a size is saved, these getters report a 480 by 800 screen, and getDeviceDensity
        // reports 3.
        return PrefsStore.getInstance().get("device_width", 480);
    }

    public void setDeviceWidth(int width) {
        PrefsStore.getInstance().put("device_width", width);
    }

    public synchronized int getDeviceHeight() {
        return PrefsStore.getInstance().get("device_height", 800);
    }

    public synchronized void setDeviceHeight(int height) {
        PrefsStore.getInstance().put("device_height", height);
    }

    public synchronized float getDeviceDensity() {
        return PrefsStore.getInstance().get("device_density", 3f);
    }

    public synchronized void setDeviceDensity(float density) {
        PrefsStore.getInstance().put("device_density", density);
    }

    public boolean isFindNewTopic() {
        return PrefsStore.getInstance().get("IsFindNewTopic", false);
    }

    public void setFindNewTopic(boolean f) {
        PrefsStore.getInstance().put("IsFindNewTopic", f);
    }

    public int getKeyboardHeight() {
        return PrefsStore.getInstance().get("keybord_height_key", 0);
    }

    public void setKeyboardHeight(int height) {
        PrefsStore.getInstance().put("keybord_height_key", height);
    }

    public boolean isNightMode() {
        return PrefsStore.getInstance().get("night_mode", false);
    }

    /**
     * 不喜欢标签
     */
    public List<String> getNoLike() {
        Gson gson = new Gson();
        // With nothing stored, the empty default makes Gson return null, not an empty list. A
        // stored value must be a JSON array of strings, such as ["a","b"].
        String json = PrefsStore.getInstance().get("NO_LIKE", "");
        TypeToken<List<String>> token = new TypeToken<List<String>>() {
        };
        return gson.fromJson(json, token.getType());
    }

    public void setNoLike(String noLike) {
        // Takes the already serialized JSON text that getNoLike parses.
        PrefsStore.getInstance().put("NO_LIKE", noLike);
    }

    public void setReadCoinFirst(boolean b) {
        PrefsStore.getInstance().put("read_coin_first", b);
    }
}

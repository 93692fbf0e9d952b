/*
 * Fetches the user's profile, keeps local login state in step with it and, when the server offers
 * a firmware upgrade, starts that upgrade. The request runs through AsyncTaskManager with a
 * ProgressCallback whose only active hook is onResponse; the progress, error and completion hooks
 * are empty. Every parsed profile reaches the listener, whatever happened to the stored state.
 */
package com.braretix.meite.firmware;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.ble.FirmwareUpdater;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.event.PlaceholderModel;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.view.UserInfoListener;

import java.util.HashMap;

public class UserInfoPresenter {

    private UserInfoListener listener;
    private BaseActivity activity;

    public UserInfoPresenter(BaseActivity activity, UserInfoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadUserInfo() {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("get", "Center/User/getUserInfo");
        String url = MeiteApp.getInstance().getUrl(params);
        ProgressCallback task = new ProgressCallback().setListener(new ProgressCallback.Listener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResponse(HttpJSONData data) {
                if (data.getStatus() == 200) {
                    UserInfoData userInfoData = JsonUtil.fromJson(data.getResult().toString(), UserInfoData.class);
                    if (userInfoData != null) {
                        // A logged-in session whose profile comes back with a user id of 0 or less
                        // counts as ended: stored info is cleared and a PlaceholderModel is
                        // posted, yet the listener still receives the parsed data below.
                        if (UserPrefs.isLoggedIn() && userInfoData.getUserId() <= 0) {
                            UserPrefs.clearUserInfo();
                            c.a.a.c_2.a().e(new PlaceholderModel());
                        } else {
                            Logger.log("getUserInfo data success");
                            // Firmware handling and saving run only for logged-in users; the
                            // remote version is recorded before the update starts.
                            if (UserPrefs.isLoggedIn()){
                                if (userInfoData.getFirmwareUpgrade() != null){
                                    MeiteApp.dataManager.setScaleRemoteVersion(userInfoData.getFirmwareUpgrade().Version);

                                    FirmwareUpdater.INSTANCE.startUpdate(userInfoData.getFirmwareUpgrade());
                                }
                                UserPrefs.saveUserInfo(userInfoData);
                            }
                        }
                        listener.onUserInfo(userInfoData);
                    } else {
                        // Parse failures are reported with status 400 and a fixed message.
                        listener.onError(400, "json解析失败");
                    }
                } else {
                    // optString yields an empty string when ErrorMsg is missing.
                    listener.onError(data.getStatus(), data.getResult().optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(HttpJSONData data) {

            }

            @Override
            public void onComplete() {

            }
        });
        task.setShowLoading(false);     // 不显示loading框
        AsyncTaskManager.executeTask(activity, null, task, url, params);
    }
}

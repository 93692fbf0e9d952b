/*
 * Shows the logo, then records the display metrics and requests the start data. The success and
 * error callbacks both end in openNext, so the app moves on whatever the server answers. Only a
 * 200 reply that parses is written into AppPrefs and InitCache, and this happens before the next
 * screen opens. Any other reply leaves the values stored by the last run in place.
 */
package com.braretix.meite;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.data.InitData;
import com.braretix.meite.prefs.AppPrefs;
import com.braretix.meite.utils.UserPrefs;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Splash and launcher. Stores the screen size, asks the server for the start data (Common/Init)
 * and keeps it, then opens the guide on the first run of this version, else login or the main
 * screen. A link that started the app (data URI, "ispush" from BlankActivity) is passed on.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Set by the first openNext call, so the next screen is started at most once even if a
     * callback fires again.
     */
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        logo.setImageResource(R.mipmap.logo);
        setContentView(logo);
        hideActionBar();
    }

    @Override
    protected void initData() {
        super.initData();
        saveScreenSize();
        HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("get", "Common/Init/index");
        createRequestTask(MeiteApp.getInstance2().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int status) {
                // A status other than 200, or a body that JsonUtil cannot turn into InitData,
                // skips saving but still falls through to openNext.
                if (status == 200) {
                    InitData initData = JsonUtil.fromJson(result.toString(), InitData.class);
                    if (initData != null) {
                        saveInitData(initData);
                    }
                }
                openNext();
            }

            @Override
            public void onError(JSONObject result, int status) {
                // No answer: start with what the last run kept.
                openNext();
            }
        });
    }

    private void saveScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppPrefs prefs = MeiteApp.dataManager;
        prefs.setDeviceWidth(metrics.widthPixels);
        prefs.setDeviceHeight(metrics.heightPixels);
        prefs.setDeviceDensity(metrics.density);
    }

    private void saveInitData(InitData initData) {
        AppPrefs prefs = MeiteApp.dataManager;
        // A null or empty device id leaves the stored one untouched.
        if (initData.getDeviceId() != null && initData.getDeviceId().length() > 0) {
            prefs.setDeviceId(initData.getDeviceId());
        }
        if (initData.getServerTime() > 0) {
            prefs.setServiceTime(initData.getServerTime());
            // Local time is cut to whole seconds before subtracting; e.g. server 1000 and local
            // 990 store a difference of 10.
            prefs.setServiceTimeDiff(initData.getServerTime() - System.currentTimeMillis() / 1000);
        }
        if (initData.getUpdate() != null) {
            prefs.setUpdateInfo(JsonUtil.toJson(initData.getUpdate(), InitData.Update.class));
        }
        if (initData.getTaokePid() != null) {
            prefs.setTaokePid(JsonUtil.toJson(initData.getTaokePid(), InitData.TaokePid.class));
        }
        if (initData.getStopServer() != null) {
            prefs.setStopServerInfo(JsonUtil.toJson(initData.getStopServer(), InitData.StopServer.class));
        }
        // An empty list is not stored, so the previous list survives.
        if (initData.getCircleList() != null && !initData.getCircleList().isEmpty()) {
            prefs.setCircleInfoList(JsonUtil.convertList(initData.getCircleList(), CircleData.class));
        }
        InitData.Document document = initData.getDocument();
        if (document != null) {
            // The document is cached even when its noLike list is null.
            InitCache.INSTANCE.saveDocument(document);
            if (document.getNoLike() != null) {
                prefs.setNoLike(JsonUtil.convertList(document.getNoLike(), String.class));
            }
        }
    }

    private void openNext() {
        // Returns early if the user already left the splash, so no screen opens over their choice.
        if (opened || isFinishing()) {
            return;
        }
        opened = true;
        Intent source = getIntent();
        // "ispush" wins over "isPush", and false is the default; either way the flag is passed on
        // under "isPush".
        boolean isPush = source.getBooleanExtra("ispush", source.getBooleanExtra("isPush", false));
        // The first-open check comes before the login check, so a new version always shows the
        // guide first.
        if (MeiteApp.dataManager.getFirstOpen()) {
            Intent guide = new Intent(this, GuideActivity.class);
            guide.setData(source.getData());
            guide.putExtra("isPush", isPush);
            startActivity(guide);
        } else if (!UserPrefs.isLoggedIn()) {
            // Login gets only the data string, or "" without one; the push flag is not passed
            // here.
            PhoneLoginActivity.start(this, source.getDataString() != null ? source.getDataString() : "");
        } else {
            Intent main = new Intent(this, MainActivity.class);
            main.setData(source.getData());
            main.putExtra("isPush", isPush);
            startActivity(main);
        }
        // Finishing removes the splash, so Back from the next screen does not return to it.
        finish();
    }
}

/*
 * Sends a circle request for the caller's URL and parameters without a loading indicator, and
 * reports the result to a CircleInfoListener. A 200 response is parsed as a whole into CircleData,
 * and any other outcome reaches the listener's onError.
 */
package com.braretix.meite.firmware;

import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.view.CircleInfoListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 圈子加载器
 */

public class CircleLoader {

    private BaseActivity activity;
    private CircleInfoListener view;

    public CircleLoader(BaseActivity activity, CircleInfoListener view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadCircle(HashMap<String,String> params, String url) {
        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject obj, int code) {
                if (code == 200) {
                    // The whole response object is parsed, not a nested field.
                    CircleData circle = JsonUtil.fromJson(obj.toString(),CircleData.class);
                    if(circle != null) {
                        view.onLoaded(circle);
                    } else {
                        // The code 404 is set here on the client when parsing yields null, so the
                        // listener sees it as a local failure code.
                        view.onError(404, "json解析失败");
                    }
                } else {
                    view.onError(code, obj.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject obj, int code) {
                // A null body gives an empty message.
                view.onError(code, obj == null ? "" : obj.optString("ErrorMsg"));
            }
        }).setShowLoading(false);
    }
}

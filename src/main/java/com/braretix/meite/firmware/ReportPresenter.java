/*
 * Sends a report on a topic or comment and tells the user by toast whether it went through;
 * nothing is returned to the caller.
 */
package com.braretix.meite.firmware;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportPresenter {
    private BaseActivity activity;
    
    public ReportPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 举报话题、评论
     */
    public void reportItem(String id, String getId, String contentS, String type) {
        // Parameter names differ from request keys: getId is sent as itemtype and contentS as
        // cont.
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Center/Report/addReport");
        String url = MeiteApp.getInstance().getUrl(params);
        params.put("itemid", id);
        params.put("itemtype", getId);
        params.put("cont", contentS);
        params.put("type", type);

        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    ToastUtils.showToast("举报成功");
                } else {
                    ToastUtils.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
                // Transport failures show a fixed cancelled message rather than the server's
                // ErrorMsg.
                ToastUtils.showToast("举报取消");
            }
        }).setShowLoading(false);
    }
}

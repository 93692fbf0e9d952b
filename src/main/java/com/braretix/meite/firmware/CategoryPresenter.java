/*
 * Fetches the two-level category list from the server and hands it to a CategoryCallback, so every
 * HTTP outcome ends as either onSuccess with parsed data or onError with a status and a message.
 */
package com.braretix.meite.firmware;

import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.CateogryListData;
import com.braretix.meite.view.CategoryCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class CategoryPresenter {
    private BaseActivity activity;
    private CategoryCallback view;

    public CategoryPresenter(BaseActivity activity, CategoryCallback view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载分类列表
     */
    public void loadCategoryList() {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("get", "Temai/Category/get2LevelCateogryList");

        String url = MeiteApp.getInstance().getUrl(params);

        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                // A 200 whose body fails to parse is reported with status 404 and a fixed message.
                // Any other status forwards the server's own status and its ErrorMsg field, which
                // optString turns into an empty string when the field is absent.
                if (status == 200) {
                    CateogryListData data = JsonUtil.fromJson(response.toString(), CateogryListData.class);
                    if (data != null) {
                        view.onSuccess(data);
                    } else {
                        view.onError(404, "json解析失败");
                    }
                } else {
                    view.onError(status, response.optString("ErrorMsg"));
                }
            }

            // Transport errors are passed on to the view.
            @Override
            public void onError(JSONObject result, int status) {
                view.onError(status, result != null ? result.optString("ErrorMsg") : "");
            }
        }).setShowLoading(false);
    }
}

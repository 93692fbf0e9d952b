/*
 * Handles the member list request started by MemberListCache. On status 200 it parses the List
 * array, drops the current member unless includeSelf is set, hands the list to the callback and
 * then saves the raw array under the per-type cache key. Other statuses and transport errors go to
 * onFailure with the server's ErrorMsg.
 */
package com.braretix.meite.cache;

import com.google.gson.Gson;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.data.MemberInfoListData;
import com.braretix.meite.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberListResponse implements BaseActivity.ResultCallback {
    final boolean includeSelf;
    final DataCallback callback;
    final int type;

    MemberListResponse(boolean includeSelf, DataCallback callback,int type) {

        this.includeSelf = includeSelf;
        this.callback = callback;
        this.type=type;
    }

    @Override
    public void onSuccess(JSONObject obj, int code) {
        if (code == 200) {
            // When status is 200 but there is no List array, neither callback method runs and the
            // cache is left as it was.
            JSONArray jsonArr = obj != null ? obj.optJSONArray("List") : null;
            if (jsonArr != null) {
                int index;
                Object modelList = (new Gson()).fromJson(jsonArr.toString(),new ResponseMemberListType().getType());

                ArrayList list = (ArrayList)modelList;
                if (!includeSelf){
                     // 移除当前成员
                     Iterator iterator = list.iterator();
                     // This uses the same first-match removal as the cached path. With ids [3, 8]
                     // and current id 8, index 1 is removed, leaving [3].
                     index= 0;
                     while(true){
                          int removeIndex;
                         if (iterator.hasNext()) {
                              MemberInfoListData.MemberInfoBean memberInfoBean = (MemberInfoListData.MemberInfoBean)iterator.next();
                             if (memberInfoBean.getMemberId() != MemberListCache.INSTANCE.getMemberId()) {
                                 ++index;
                                 continue;
                             }

                             removeIndex = index;
                         } else {
                             removeIndex = -1;
                         }

                         index = removeIndex;
                         if (index >= 0) {
                             list.remove(index);
                         }
                         break;
                     }
            }
                callback.onSuccess(list);
                // The unfiltered array is stored, so each later cached read applies its own
                // includeSelf choice. The key matches memberListKey plus type.
                PrefsHelper.getInstance().putString("KEY_GET_MEMBERS"+type, jsonArr.toString());
            }

        } else {
            String msg;
            if (obj == null || (msg = obj.optString("ErrorMsg")) == null) {
                msg = "";
            }
            callback.onFailure(code , msg);
        }
    }

    @Override
    public void onError(JSONObject obj, int code) {
        // A null body gives an empty message, so the callback never receives null from this path.
        callback.onFailure(code, obj != null ? obj.optString("ErrorMsg") : "");
    }
}

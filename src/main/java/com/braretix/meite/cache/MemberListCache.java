/*
 * Serves the member list for one type, either from a per-type preferences cache or, when that
 * cache is empty or a refresh is forced, from the Center/User/getMembers request. Its
 * MemberListResponse both answers the callback and refills that cache. On both paths the current
 * member is dropped when includeSelf is false, compared against the id that setMemberId and
 * getMemberId keep in MeiteApp.dataManager. The static overload fills in defaults chosen by a bit
 * mask and then delegates.
 */
package com.braretix.meite.cache;

import com.google.gson.Gson;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.MemberInfoListData;
import com.braretix.meite.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MemberListCache {
    public static final MemberListCache INSTANCE = new MemberListCache();
    static String memberListKey = "KEY_GET_MEMBERS";

    private MemberListCache(){
    }

    /**
     * 获得成员列表
     *
     * @param act 发起请求的页面
     * @param type 请求参数type，同时作为缓存key的后缀
     * @param callback 结果回调
     * @param showLoading 菊花开关
     * @param needRefresh 强制刷新(默认false，若cache中有数据，先返回cache，且不请求网络)
     * @param includeSelf 是否包含自己
     */

    public static void loadMemberList(MemberListCache memberListCache, BaseActivity act,int type ,DataCallback callback,boolean showLoading,boolean needRefresh,boolean includeSelf, int i, Object obj) {
        // Bits 8, 16 and 32 of i override showLoading, needRefresh and includeSelf. For example, i
        // = 40 (8|32) forces showLoading and includeSelf to true and keeps the caller's
        // needRefresh.
        if((i & 8) != 0){
            showLoading = true;
        }

        if((i & 16) != 0){
            needRefresh = false;
        }

        if((i & 32) != 0){
            includeSelf = true;
        }

        memberListCache.loadMemberList(act, type,callback,showLoading, needRefresh, includeSelf);
    }

    public final void loadMemberList(BaseActivity act, int type, final DataCallback<? super ArrayList<MemberInfoListData.MemberInfoBean>> callback, boolean showLoading, boolean needRefresh, final boolean includeSelf) {
        HashMap params = MeiteApp.getInstance().getBaseParams("get", "Center/User/getMembers");
        params.put("type", String.valueOf(type));

        String url = MeiteApp.getInstance().getUrl((Map) params);
        // The key is the prefix plus the type, so type 1 reads KEY_GET_MEMBERS1, the same key that
        // MemberListResponse writes after a successful request.
        String cache = PrefsHelper.getInstance().getString2(memberListKey + type);
        // A non-empty cache answers the callback at once and skips the network unless needRefresh
        // is set.
        if (cache.length() > 0) {
            if (!needRefresh) {
                int index;
                Object modelList = (new Gson()).fromJson(cache, new MemberListType().getType());
                ArrayList list = (ArrayList)modelList;
                if (!includeSelf) {
                    // 移除当前成员
                    Iterator iterator = list.iterator();
                    // The loop removes at most one entry, the first whose id matches the current
                    // member. With ids [5, 7, 9] and current id 7, index reaches 1, so 1 is
                    // removed and [5, 9] is left.
                    index= 0;

                    int removeIndex;
                    while(true) {
                        if (iterator.hasNext()) {
                            MemberInfoListData.MemberInfoBean memberInfoBean = (MemberInfoListData.MemberInfoBean)iterator.next();
                            if (memberInfoBean.getMemberId() != MemberListCache.INSTANCE.getMemberId()) {
                                ++index;
                                continue;
                            }

                            removeIndex = index;
                        } else {
                            // When no entry matches, removeIndex is -1 and the list is passed on
                            // unchanged.
                            removeIndex = -1;
                        }

                        index = removeIndex;
                        if (index >= 0) {
                            list.remove(index);
                        }
                        break;
                    }
                }
                ((DataCallback) callback).onSuccess(list);
                return;
            }
        }
        // This runs on an empty cache or a forced refresh. The handler gets type so it can store
        // under the matching key, and includeSelf so it can filter the same way.
        act.sendRequest(url, params, (BaseActivity.ResultCallback)(new MemberListResponse(includeSelf, callback,type)), showLoading,true);
    }

    public final void clearCache() {
        // Only the type 0 and type 1 entries are blanked, and an empty string makes the next load
        // go to the network.
        PrefsHelper.getInstance().putString(memberListKey + "0","");
        PrefsHelper.getInstance().putString(memberListKey + "1","");
    }

    public final void setMemberId(int memberId) {
        // The stored id is what both removal loops compare each member against.
        MeiteApp.dataManager.setMemberId(memberId);
    }

    public final void clearMemberId() {
        MeiteApp.dataManager.setMemberId(0);
    }

    public final int getMemberId() {
        return MeiteApp.dataManager.getMemberId();
    }
}

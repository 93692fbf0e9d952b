/*
 * Holds the generic type ArrayList of MemberInfoBean so Gson can parse the response's List array.
 */
package com.braretix.meite.cache;

import com.google.gson.reflect.TypeToken;
import com.braretix.meite.data.MemberInfoListData;

import java.util.ArrayList;

public final class ResponseMemberListType extends TypeToken<ArrayList<MemberInfoListData.MemberInfoBean>> {
    ResponseMemberListType() {
    }
}

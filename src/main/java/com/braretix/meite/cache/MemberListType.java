/*
 * Holds the generic type ArrayList of MemberInfoBean so Gson can parse the cached member list.
 */
package com.braretix.meite.cache;

import com.google.gson.reflect.TypeToken;
import com.braretix.meite.data.MemberInfoListData;

import java.util.ArrayList;

public final class MemberListType extends TypeToken<ArrayList<MemberInfoListData.MemberInfoBean>> {
    MemberListType() {
    }
}

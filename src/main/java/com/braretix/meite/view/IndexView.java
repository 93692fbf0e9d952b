package com.braretix.meite.view;

import android.view.View;

import com.braretix.meite.data.IndexHeaderData;
import com.braretix.meite.data.MemberInfoListData;
import com.braretix.meite.data.ShareData;

import java.util.ArrayList;

/**
 * Home feed screen as IndexPresenter drives it.
 */
public interface IndexView {
    /** Reload the feed, e.g. after a sign-in. */
    void onRefresh();

    /** Reload after a failure that needs the user again (login required). */
    void onRetry();

    /** No more feeds to load. */
    void onIdle();

    void onError(int code, String error);

    void onHeaderLoaded(IndexHeaderData indexHeaderData);

    /** Share card data; type "1" is the sign-in card, "2" the second card. */
    void onShare(ShareData data, String type);

    void showMemberPopup(View view, ArrayList<MemberInfoListData.MemberInfoBean> members);
}

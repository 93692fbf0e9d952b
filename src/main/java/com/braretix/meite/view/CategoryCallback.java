package com.braretix.meite.view;

import com.braretix.meite.data.CateogryListData;

/**
 * Result of CategoryPresenter's category list request.
 */
public interface CategoryCallback {
    void onSuccess(CateogryListData data);

    void onError(int code, String errorMsg);
}

package com.braretix.meite.view;

import com.braretix.meite.data.UserInfoData;

/**
 * Result of UserInfoPresenter's user info request.
 */
public interface UserInfoListener {
    void onUserInfo(UserInfoData data);

    void onError(int code, String message);
}

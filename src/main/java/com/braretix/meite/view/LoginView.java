package com.braretix.meite.view;

import com.braretix.meite.data.UserInfoData;

/**
 * Screen side of LoginPresenter: told once a login has been saved.
 */
public interface LoginView {
    void onLoginSuccess(UserInfoData userInfoData);
}

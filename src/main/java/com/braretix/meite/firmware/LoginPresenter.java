/*
 * Drives code login, third-party login and phone binding, each posting to a Passport endpoint
 * through the held BaseActivity. Successful logins funnel through handleLoginResult. It parses the
 * user, stores it with UserPrefs and records whether a mobile is bound. It then notifies the
 * LoginView and posts an IndexHolder carrying the first-login flag. A third-party login answering
 * 201 instead hands off to BindPhoneActivity. Every error callback here is empty, so transport
 * failures give no feedback from this class.
 */
package com.braretix.meite.firmware;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.BindPhoneActivity;
import com.braretix.meite.MainActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.PhoneLoginActivity;
import com.braretix.meite.R;
import com.braretix.meite.data.ThirdLoginNew;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.event.IndexHolder;
import com.braretix.meite.utils.PrefsHelper;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.view.LoginView;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginPresenter {

    private BaseActivity activity;
    private LoginView loginView;

    public LoginPresenter(BaseActivity activity, LoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }

    /**
     * Parses a login response and, when it parses, persists it and notifies listeners; isExit true
     * closes the login activity, otherwise a toast may say an existing account for the phone is
     * being used.
     */
    private void handleLoginResult(JSONObject response, boolean isExit) {
        UserInfoData userInfoData = JsonUtil.fromJson(response.toString(), UserInfoData.class);
        if (userInfoData != null) {
            UserPrefs.saveUserInfoDetailed(userInfoData);
            // An empty mobile clears the stored number and sets the bind flag to 0, while a
            // non-empty one is stored with flag 1, so the flag always matches the saved number.
            if (TextUtils.isEmpty(userInfoData.getMobile())){
                UserPrefs.setMobile("");
                UserPrefs.setBindPhone(0);
            } else {
                UserPrefs.setMobile(userInfoData.getMobile());
                UserPrefs.setBindPhone(1);
            }
            loginView.onLoginSuccess(userInfoData);
            IndexHolder holder = new IndexHolder();
            // The view callback runs before the holder is posted; the holder carries the
            // response's first-login value.
            holder.setIndex(userInfoData.getIsFirstLogin());
            c.a.a.c_2.a().e(holder);
            if (isExit) {
                activity.finish(); // 结束登录页
            } else {
                String bindMobile = userInfoData.IsBindMobileAccount;
                if (!TextUtils.isEmpty(bindMobile) && TextUtils.equals(bindMobile, "1")) {
                    ToastUtils.showToast("您曾使用过此手机号，即将登录");
                }
            }
        } else {
            ToastUtils.showToast("登录失败， 请重新登录");
        }
    }

    public void hideKeyboard(View v) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); // 隐藏输入法
    }

    /**
     * 保存手机登录记录
     */
    public void storeSetting(String phone) {
        // Overwrites any phone previously stored under the same key.
        PrefsHelper.getInstance().putString(PhoneLoginActivity.loginPhoneKey, phone);
    }

    /**
     * 根据验证码登录
     */
    public void loginByCode(String yanzhengma, final String phone) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Passport/User/loginByCode");
        params.put("code", yanzhengma);
        params.put("mobile", phone);

        String url = MeiteApp.getInstance().getUrl(params);
        activity.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                // Non-200 answers are dropped silently here, unlike loginThirdParty, which toasts
                // ErrorMsg.
                if (status == 200) {
                    handleLoginResult(response, true);
                    // handleLoginResult has just called finish, and Android applies
                    // overridePendingTransition only when it is called right after finish or
                    // startActivity, so this line must stay after it.
                    activity.overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
            }
        }, true, false);
    }

    public void bindMobileOrRegister(final String mobile, final String code, final ThirdLoginNew loginNew) {
        DebugLog.log("hhh---,loginNew = " + loginNew);
        // A non-null loginNew selects reg and adds its token and openid below; null selects
        // bindMobile with only code, mobile and type.
        String api = loginNew!= null ? "Passport/Connect/reg": "Passport/Connect/bindMobile"; // 绑定第三方到手机号
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", api);
        params.put("code", code);
        params.put("mobile", mobile);
        params.put("type", "26");

        if (loginNew != null) {
            params.put("token", loginNew.getData().getToken());
            params.put("openid", loginNew.getData().getOpenId());
        }

        String url = MeiteApp.getInstance().getUrl(params);
        activity.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    // The entered mobile is saved first on both paths; on the register path
                    // handleLoginResult then overwrites it with the mobile from the response.
                    UserPrefs.setMobile(mobile);
                    ToastUtils.showToast("绑定成功");
                    if (loginNew != null) {
                        handleLoginResult(response, true);
                    } else {
                        // With no login response to process, the bind path opens MainActivity
                        // itself and posts an IndexHolder whose index is left unset.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("isPush", false);
                        activity.startActivity(intent);
                        c.a.a.c_2.a().e(new IndexHolder());
                    }
                    activity.finish();
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
            }
        }, true, false);
    }

    public void loginThirdParty(String authorzeCode, String id) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Passport/Connect/login");
        params.put("code", authorzeCode);
        params.put("type", id);

        String url = MeiteApp.getInstance().getUrl(params);
        activity.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    handleLoginResult(response, true);
                } else if (status == 201) {
                    ThirdLoginNew thirdLoginNew = JsonUtil.fromJson(response.toString(), ThirdLoginNew.class);
                    BindPhoneActivity.start(activity,  thirdLoginNew);
                    activity.finish();
                } else {
                    ToastUtils.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
            }
        }, true, false, true);
    }
}

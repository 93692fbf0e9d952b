/*
 * Lets a user who signed in with a third-party account attach a mobile number. A code is sent by
 * SMS to the typed number, and submit passes number, code and thirdLogin to
 * LoginPresenter.bindMobileOrRegister. A shared watcher enables submit only while the number has
 * 11 characters and a code is present. On success the main screen opens and the user's account
 * fields are saved; back closes all activities and opens phone login.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdeno.common.util.ValidateUtil;
import com.braretix.meite.data.ThirdLoginNew;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.firmware.LoginPresenter;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.view.LoginView;
import com.braretix.meite.widget.QbbValidatorEt;
import com.braretix.meite.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    /**
     * Third-party login data passed in through start(); forwarded unchanged when binding.
     */
    ThirdLoginNew thirdLogin;

    QbbValidatorEt phoneInput;
    EditText codeInput;
    TextView submitButton;
    TimeButton timeButton;

    /**
     * Attached to both inputs, so a change in either one rechecks both; for example, 11 characters
     * with an empty code still disables submit.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks only the raw length here; the click handler validates the number fully.
            if (phoneInput.getQbbValidatorEt().getText().length() != 11) {
                submitButton.setEnabled(false);
                return;
            }
            if (codeInput.getText().toString().length() == 0) {
                submitButton.setEnabled(false);
                return;
            }
            submitButton.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static void start(Context context, ThirdLoginNew thirdLoginUser) {
        BindPhoneActivity_.builder(context).thirdLogin(thirdLoginUser).start();
    }

    private void sendSmsCode() {
        // Asks the server to send a code (type 6) to the trimmed number; the countdown starts only
        // when the reply has status 200.
        HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("post", "Passport/User/sendMobileCode");
        params.put("type", "6");
        params.put("mobile", phoneInput.getQbbValidatorEt().getText().toString().trim());
        String url = MeiteApp.getInstance2().getUrl(params);
        sendRequest(url, params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    ToastUtils.showToast("短信发送成功");
                    timeButton.startTime();
                }
            }

            @Override
            public void onError(JSONObject response, int statusCode) {
            }
        }, true, false);
    }

    /**
     * Must run after the views are bound. The submit handler checks again with ValidateUtil
     * because the watcher only checks lengths.
     */
    public void init() {
        setToolbarTitle("绑定手机");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileStr = phoneInput.getQbbValidatorEt().getText().toString().trim();
                if (!ValidateUtil.isMobile(mobileStr)) {
                    ToastUtils.showResToast(R.string.mobile_error);
                    return;
                }
                String codeStr = codeInput.getText().toString().trim();
                if (ValidateUtil.isEmpty(codeStr)) {
                    ToastUtils.showResToast(R.string.mobile_code_error);
                    return;
                }

                LoginPresenter loginPresenter = new LoginPresenter(BindPhoneActivity.this, new LoginView() {
                    @Override
                    public void onLoginSuccess(UserInfoData data) {
                        // The main screen is started first, and then the returned account fields
                        // are stored in UserPrefs.
                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                        intent.putExtra("isPush", false);
                        startActivity(intent);
                        // 设置更新微信信息
                        UserPrefs.setWechatOpenId(data.getWeiXinOpenId());
                        UserPrefs.setWechatName(data.getWeiXinNick());
                        UserPrefs.setMobile(data.getMobile());
                        UserPrefs.setBindPhone(1);
                    }
                });
                loginPresenter.bindMobileOrRegister(mobileStr, codeStr, thirdLogin);
            }
        });
        // Moves focus to the code field as soon as the number reaches 11 characters; added before
        // watcher, so both run on every change.
        phoneInput.getQbbValidatorEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getQbbValidatorEt().getText().length() == 11)
                    codeInput.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.getQbbValidatorEt().addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
    }

    /**
     * Handles only the SMS button, and sends a code only for a number that ValidateUtil accepts.
     */
    public void initOnClick(View view) {
        switch (view.getId()) {
            case R.id.loginTimeBtn:
                String mobileStr = phoneInput.getQbbValidatorEt().getText().toString().trim();
                if (!ValidateUtil.isMobile(mobileStr)) {
                    ToastUtils.showToast("请输入正确的手机号！");
                } else {
                    sendSmsCode();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeiteApp.getInstance2().finishAllActivities();

        PhoneLoginActivity.start(this, "");
    }


}

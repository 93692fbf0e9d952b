/*
 * Runs the SMS-code phone login screen. On view setup it logs out any current session, fills the
 * title and description from stored prefs, and prefills the phone field. The code button requests
 * an SMS code and starts a countdown. The login button validates both fields and passes them to
 * LoginPresenter, whose success callback stores the user info and opens MainActivity. WeChat login
 * goes through AuthManager, whose result comes back as a KeyValueHint event on the main thread and
 * is then forwarded to the presenter. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.braretix.meite;

import ai.talbevan.ttcloud.api.TalbeVan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.tracker.EventTracker;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.ClickGuard;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.ListUtil;
import com.obdeno.common.util.PhoneUtil;
import com.obdeno.common.widget.TimeButton;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.event.KeyValueHint;
import com.braretix.meite.firmware.LoginPresenter;
import com.braretix.meite.view.LoginView;
import com.braretix.meite.utils.PrefsHelper;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UiUtils;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.b.AuthManager;
import com.braretix.meite.widget.QbbValidatorEt;
import com.braretix.meite.event.PlaceholderModel;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PhoneLoginActivity extends BaseActivity {
    /**
     * Starts at 0 and is set to secondMode only at the end of initView; the login click proceeds
     * only in that mode.
     */
    private int loginState;
    private LoginPresenter loginPresenter;
    /**
     * Keys read from PrefsHelper in initView: the phone key holds a number to prefill, and the
     * other three feed the title and description text.
     */
    public static String loginPhoneKey = "LoginPhone";//登录的手机号
    public static String loginDescKey = "LoginDesc";//登录信息描述
    public static String loginBtnDescKey = "LoginBtnDesc";
    public static String loginNumKey = "LoginNum";//登录人数
    @ViewById(R.id.ll_btn)
    TimeButton timeButton;
    @ViewById(R.id.tv_title)
    TextView titleText;
    @ViewById(R.id.et_container_auth)
    EditText codeEdit;
    @ViewById(R.id.et_mobile)
    QbbValidatorEt phoneEdit;
    @ViewById(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @ViewById(R.id.ll_container)
    LinearLayout containerLayout;
    @ViewById(R.id.ll_auth)
    LinearLayout codeLayout;

    @ViewById(R.id.tv_desc)
    TextView descView;

    @ViewById(R.id.ll_view_agreement)
    LinearLayout agreementLayout;

    @ViewById(R.id.logo_iv)
    ImageView iconView;

    String nextUri;

    /**
     * Launches LoginActivity_ through its generated builder with the link to open after login.
     */
    public static void start(Context context, @NonNull String phone) {
        // The phone argument goes to LoginActivity_ as its builder's scheme value, not to this
        // activity.
        LoginActivity_.builder(context)
                .scheme(phone)
                .start();
    }

    private final int firstMode = 1;
    private final int secondMode = 2;

    /**
     * Caches the circle list only when it is non-empty and saves the WeChat nick and open id. It
     * then starts MainActivity with nextUri as data when that is set, plus the incoming isPush
     * flag (false if absent), and finishes so Back does not return to login.
     */
    private void onUserInfoLoaded(UserInfoData userInfoData) {
        if (ListUtil.isNotEmpty(userInfoData.getCircleList()))
            MeiteApp.dataManager.setCircleInfoList(JsonUtil.convertList(userInfoData.getCircleList()
                    , CircleData.class));
        UserPrefs.setWechatName(userInfoData.getWeiXinNick());
        UserPrefs.setWechatOpenId(userInfoData.getWeiXinOpenId());
        Intent mainIntent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(nextUri))
            mainIntent.setData(Uri.parse(nextUri));
        mainIntent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
        startActivity(mainIntent);
        finish();
    }

    //        发送短信
    private void setupToolbar() {
        // Asks the server to text a code to the typed number. The countdown starts only on status
        // 200, so a failed request leaves the button usable, and the error callback does nothing.
        HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("post", "Passport/User/sendMobileCode");
        params.put("type","1");
        params.put("mobile", getPhoneText());
        sendRequest(MeiteApp.getInstance2().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                Logger.log("init json success = " + response.toString());
                if (statusCode == 200){
                    ToastUtils.showToast("短信发送成功");
                    timeButton.startCountdown();
                }
                Logger.log("serviceTime  diff = " + MeiteApp.dataManager.getServiceTimeDiff());
            }

            @Override
            public void onError(JSONObject jsonObject, int statusCode) {

            }
        }, true, false);
    }

    //        验证输入栏
    private boolean initViews() {
        // Checks the phone first and then the code, and shows a toast only for the first failure;
        // it returns true only when both pass.
        boolean result = false;
        if (!PhoneUtil.isMobile(getPhoneText())) {
            ToastUtils.showToast(getString(R.string.mobile_error));
        } else if (!ListUtil.hasText(getCodeText())) {
            ToastUtils.showToast(getString(R.string.mobile_code_error));
        } else {
            result = true;
        }
        return result;
    }

    //            获取
    //  验证码和手机号码
    private String getCodeText() {
        return codeEdit.getText().toString().trim();
    }

    private String getPhoneText() {
        return phoneEdit.getQbbValidatorEt().getText().toString().trim();
    }

    @AfterViews
    public void initView() {
        // Runs first, so any earlier session, saved user info and server login are cleared before
        // the screen is used.
        doLogout();
        setToolbarTitle("登录");
        hideBackImage();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
        EventBus.getDefault().register(this);

        String loginDesc = PrefsHelper.getInstance().getString2(loginDescKey);
        String loginBtnDesc = PrefsHelper.getInstance().getString2(loginBtnDescKey);
        String loginNum = PrefsHelper.getInstance().getString2(loginNumKey);

        // The custom title and HTML description appear only when all three stored strings are
        // non-empty; otherwise the default title is shown and the description is hidden.
        if (!TextUtils.isEmpty(loginDesc)
                && !TextUtils.isEmpty(loginBtnDesc)
                && !TextUtils.isEmpty(loginNum)){
            titleText.setText(loginBtnDesc);
            Spanned fromHtml = Html.fromHtml(ListUtil.formatText("",loginDesc,loginNum));
            descView.setText(fromHtml);
        } else {
            titleText.setText("登录");
            descView.setVisibility(View.GONE);
        }

        loginPresenter = new LoginPresenter(this, new LoginView() {
            @Override
            public void onLoginSuccess(UserInfoData userInfoData) {
                onUserInfoLoaded(userInfoData);
            }
        });

        // Up to three prefills are posted to the phone field, each 50 ms ahead: the stored login
        // phone, then the user's mobile, then the user_name extra. With equal delays they run in
        // posting order, so the last non-empty source is what remains in the field.
        if (PrefsHelper.getInstance().getString2(loginPhoneKey) != null
                && PrefsHelper.getInstance().getString2(loginPhoneKey).length() > 0) {
            phoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.initPhone(PrefsHelper.getInstance().getString2(loginPhoneKey));
                }
            }, 50);
        }

        if (UserPrefs.getMobile() != null
                && UserPrefs.getMobile().length() > 0) {
            phoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.initPhone(UserPrefs.getMobile());
                }
            }, 50);
        }

        timeButton.setButtonText("获取验证码");
        // This reads the field before any delayed prefill has run, so the delete icon is hidden
        // whenever the field starts empty.
        if (!ListUtil.hasText(phoneEdit.getQbbValidatorEt().getText().toString())) phoneEdit.hideDelIv();
        String userName = getIntent().getStringExtra("user_name");
        if(!TextUtils.isEmpty(userName)&&userName.length()>0){
            phoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.initPhone(userName);
                }
            }, 50);
        }
        loginState = secondMode;

    }

    @Override
    protected void applySlideTransition() {

    }

    //         登录事件
    @Click({R.id.btn_login, R.id.ll_container, R.id.tv_wechat, R.id.et_container_auth, R.id.loginTimeBtn,R.id.tvUserProduce})
    public void initOnClick(View view) {
        switch (view.getId()) {
            case R.id.loginTimeBtn:
                // A request is sent only for a valid mobile number; focus and keyboard also move
                // to the code field.
                if (PhoneUtil.isMobile(getPhoneText())) {
                    EventTracker.onEvent(this, "Login_Send_Code");
                    codeEdit.requestFocus();
                    UiUtils.showKeyboardDelayed(this, codeEdit);
                    setupToolbar();
                } else ToastUtils.showToast(getString(R.string.mobile_error));
                break;
            case R.id.btn_login:
                // The checks run left to right, so initViews and its toasts run only after the
                // mode and double-click checks pass.
                if (loginState == secondMode && !ClickGuard.isDoubleClick() && initViews()) {
                    EventTracker.onEvent(this, "Login_Button_Click");
                    // The phone is stored before the login call is made, whatever that call's
                    // outcome.
                    loginPresenter.storeSetting(getPhoneText());
                    loginPresenter.hideKeyboard(codeEdit);
                    loginPresenter.loginByCode(getCodeText(), getPhoneText());
                }
                break;
            case R.id.ll_container:
                loginPresenter.hideKeyboard(containerLayout);
                break;
            case R.id.et_container_auth:
                codeEdit.requestFocus();
                UiUtils.showKeyboardDelayed(this, codeEdit);
                break;
            case R.id.tv_wechat:
                AuthManager.getInstance().login(this, "");
                break;
            case R.id.tvUserProduce:
                // With no cached init document there is no privacy URL, so the tap does nothing.
                if (InitCache.INSTANCE.getDocument() == null) {
                    break;
                }
                AppWebActivity_.builder(this)
                        .defaultUrl(InitCache.INSTANCE.getDocument().getPrivacyUrl())
                        .start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so AuthManager can finish an authorization started from the WeChat
        // button.
        AuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, drops the EventBus registration made in initView, and resets
        // AuthManager.
        timeButton.stopCountdown();
        EventBus.getDefault().unregister(this);
        AuthManager.getInstance().reset();
    }

    /**
     * Handles authorization results posted through EventBus. The loading dialog is dismissed for
     * every hint, but only hints whose value equals "26" go further. For those, a count of 0
     * passes the key and that same value to loginThirdParty, and any other count shows a failure
     * toast.
     */
    public void onEventMainThread(KeyValueHint keyValueHint) {
        AuthManager.getInstance().dismissLoading();
        if (keyValueHint.getValue().equals("26")) {
            AuthManager.getInstance().authorizing = false;
            switch (keyValueHint.getCount()) {
                case 0:
                    DebugLog.info("hhh---,thirdLogin");
                    loginPresenter.loginThirdParty(keyValueHint.getKey(), "26");
                    break;
                default:
                    ToastUtils.showToast("微信授权登录失败");
                    break;
            }
        }
    }

    private void doLogout() {
        // Clears local state first: the SDK logout, the stored user info, and a PlaceholderModel
        // event to subscribers. Then it fires a server logout request whose result is not handled.
        TalbeVan.newInstance().logout();
        UserPrefs.clearUserInfo();
        EventBus.getDefault().post(new PlaceholderModel());
        HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("get", "Passport/User/logout");
        String url = MeiteApp.getInstance2().getUrl(params);
        AsyncTaskManager.executeTask(this, null, new ProgressCallback(), url, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard from the phone field, then runs finish 100 ms later rather
                // than at once.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getQbbValidatorEt().getWindowToken(), 0);
                phoneEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the authorizing flag and the loading dialog on every resume, so they do not stay
        // set after another screen returns.
        AuthManager.getInstance().authorizing = false;
        AuthManager.getInstance().dismissLoading();
    }
}

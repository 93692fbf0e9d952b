/*
 * A lazily created singleton that holds the third-party login state. login shows a loading dialog,
 * sets authorizing and sends a WeChat auth request. onActivityResult forwards activity results to
 * the Tencent and Weibo handlers when they are set. dismissLoading and reset close the dialog.
 * Here, authorizing is cleared only when WeChat is not installed, so another login attempt does
 * nothing until some other code resets the public flag.
 */
package com.braretix.meite.utils.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.braretix.meite.AppConfig;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.utils.ToastUtils;
import com.sina.weibo.sdk.auth.a.c_2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class AuthManager {
    private IUiListener tencentListener;
    private IWXAPI wxApi;
    private c_2 weiboHandler;
    private static AuthManager instance;
    private LoadingDialog loadingDialog;

    public boolean authorizing = false;

    private AuthManager() {
    }

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Each handler receives the result only while its field is non-null. reset drops weiboHandler,
     * so later results are not forwarded to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencentListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }

        if (weiboHandler != null) {
            weiboHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls do not stack dialogs. The
     * new dialog is bound to the context passed in.
     */
    public void showLoading(Context context) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, R.style.CommitCustomDialog);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.show();
        }
    }

    public void login(Context context, String wxState) {
        // While authorizing is true, repeated calls return without showing anything or sending a
        // request.
        if (!authorizing) {
            showLoading(context);
            authorizing = true;
            // wxApi is created and registered again on each login, using the configured app id.
            wxApi = WXAPIFactory.createWXAPI(MeiteApp.getInstance2(), AppConfig.ThirdPartyKeys.wxAppId);
            wxApi.registerApp(AppConfig.ThirdPartyKeys.wxAppId);
            if (wxApi.isWXAppInstalled()) {//判断是否安装微信
                //发送授权请求
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";//应用于获取个人信息
                // The caller's state value travels with the request, so the response can be
                // matched to it.
                req.state = wxState;//用于保持请求和回调的状态
                wxApi.sendReq(req);//发起授权
            } else {
                // When WeChat is missing, the user gets a toast, the dialog closes and the flag is
                // cleared, so the user can try again.
                ToastUtils.showToast("需要安装微信才能使用该功能");
                dismissLoading();
                authorizing = false;
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Nulling the field lets the next showLoading build a fresh dialog with its own
            // context.
            loadingDialog = null;
        }
    }

    public void reset() {
        if (weiboHandler != null) {
            weiboHandler = null;
        }

        dismissLoading();
    }


    private static class LoadingDialog extends ProgressDialog {
        public LoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * Runs from onCreate when the dialog is first shown. It replaces the ProgressDialog layout
         * with commit_load_dialog and sizes the window to wrap its content.
         */
        private void initView(Context context) {
            setCancelable(true);
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.commit_load_dialog);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            initView(getContext());
        }
    }
}

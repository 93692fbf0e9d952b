// Stand-in for the WeChat open SDK (not served): WeChat is never installed here, so requests are not sent;
// an auth response carried in an intent's extras is handed to the entry activity's handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    /** Answers as the SDK does when the WeChat app is missing. */
    private static final class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        /**
         * Hands the entry activity the auth response an intent carries, as WeChat would after a sign-in:
         * extras "wx_auth_code", "wx_auth_state" and "wx_err_code" (0 = ok). Other intents carry nothing.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_err_code")) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_AUTH_DENIED);
            resp.code = intent.getStringExtra("wx_auth_code");
            resp.state = intent.getStringExtra("wx_auth_state");
            handler.onResp(resp);
            return true;
        }
    }
}

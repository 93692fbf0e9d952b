/*
 * Activity that the WeChat SDK's handleIntent calls back with responses, which onResp routes by
 * response type. Share responses show a toast chosen from the error code, then pass a
 * ShareIndexHolder carrying that code to c_2.a().e. Sign-in (SendAuth) responses build a
 * KeyValueHint and pass it to c_2.a().d instead. Both handlers finish the activity, while any
 * other response type leaves it open. wxApi is assigned in onCreate, which Android runs before any
 * onNewIntent that reuses it.
 */
package com.braretix.meite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import c.a.a.c_2;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.braretix.meite.R;
import com.braretix.meite.event.KeyValueHint;
import com.braretix.meite.utils.share.ShareIndexHolder;
import com.braretix.meite.utils.share.ShareUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Maps the SDK error code to a message: ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED each get
     * their own string, and every other code falls to the unknown-error text.
     */
    private void handleShareResponse(BaseResp resp) {
        int msgId;
        Logger.log("weixin--" + resp.errStr + "--" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msgId = R.string.send_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DebugLog.warn("weixin onCancel");
                msgId = R.string.send_canceled;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msgId = R.string.send_deny;
                break;
            default:
                msgId = R.string.send_error_unknown;
                break;
        }

        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
        // The raw errCode, not the chosen string resource, is stored as the index, so receivers
        // compare against the SDK's ErrCode constants.
        ShareIndexHolder shareIndexHolder = new ShareIndexHolder();
        shareIndexHolder.setIndex(resp.errCode);
        c_2.a().e(shareIndexHolder);
        finish();
    }

    private void handleAuthResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // onResp only routes COMMAND_SENDAUTH responses here, so the casts to
                // SendAuth.Resp rely on that routing.
                String code = ((SendAuth.Resp) resp).code;

                // On success the hint carries the returned code as key and the returned state as
                // hint, with count holding the error code.
                KeyValueHint hint = new KeyValueHint();
                hint.setCount(resp.errCode);
                hint.setHint(((SendAuth.Resp) resp).state);
                hint.setKey(code);
                hint.setValue("26");
                c_2.a().d(hint);

                DebugLog.debug("WXEntryActivity EventBus post= " + resp.errCode);
                break;
            default:
                // Failures send a hint with only count and value set; key and hint are left unset,
                // so receivers must check count before reading the code.
                KeyValueHint hint1 = new KeyValueHint();
                hint1.setCount(resp.errCode);
                hint1.setValue("26");
                c_2.a().d(hint1);
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareUtil supplies the IWXAPI; handleIntent parses the launching intent and calls back
        // onReq or onResp on this activity.
        wxApi = ShareUtil.getWxApi(this);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug("WXEntryActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newly delivered intent when this activity is
        // reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        DebugLog.debug("WXEntryActivity onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        DebugLog.debug("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        DebugLog.debug("WXEntryActivity onResp");

        // Types other than send-message and send-auth fall through both branches and neither
        // finish nor notify anyone.
        if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
            handleShareResponse(resp);
        } else if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            handleAuthResponse(resp);
        }
    }
}

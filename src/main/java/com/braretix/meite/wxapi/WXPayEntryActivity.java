/*
 * Receives WeChat pay results. The SDK's handleIntent calls onResp, which for pay responses sets
 * WechatPayActivity's shared status to 2, passes a PayResultEvent with the SDK code and message to
 * c_2.a().e, then finishes. Unlike WXEntryActivity it creates and registers its own IWXAPI from
 * the app id. Non-pay responses leave the activity open.
 */
package com.braretix.meite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import c.a.a.c_2;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.braretix.meite.AppConfig.ThirdPartyKeys;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.debug("WXEntryPayActivity onCreate");
        super.onCreate(savedInstanceState);
        // Created with the app id and signature checking on, then registered before handleIntent
        // so the incoming intent can be dispatched.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyKeys.wxAppId, true);
        wxApi.registerApp(ThirdPartyKeys.wxAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug("WXEntryPayActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.debug("WXEntryPayActivity onNewIntent");
        super.onNewIntent(intent);

        // Replaces the stored intent so getIntent matches the one just handled when the activity
        // is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        DebugLog.debug("WXEntryPayActivity onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("WXEntryPayActivity onResp");
        if (baseResp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            // Status 2 must be set before finishing so WechatPayActivity.onResume closes quietly
            // instead of posting its own failure event.
            WechatPayActivity.setPayStatus(2);
            int resultCode = baseResp.errCode;
            String msg = baseResp.errStr;
            PayResultEvent payResultEvent = new PayResultEvent();
            payResultEvent.setErrCode(resultCode);
            payResultEvent.setErrMsg(msg);
            c_2.a().e(payResultEvent);
            Logger.log("weixinPay resultCode = "+resultCode+"-- msg = "+msg);
            this.finish();
        }
    }

}

/*
 * Launches a WeChat pay request and uses the static payStatus to tell a returned result from a
 * return without one. startPay packs the six order fields into extras; onCreate resets payStatus
 * to 0 and forwards them to WxPayRequester. onResume then advances or checks the status, while
 * WXPayEntryActivity sets it to 2 when a pay response arrives.
 */
package com.braretix.meite.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.a.a.c_2;

public class WechatPayActivity extends Activity {

    /**
     * Static and shared: 0 after onCreate, 1 after the first onResume, 2 once WXPayEntryActivity
     * receives a pay response.
     */
    public static int payStatus;//支付状态

    public static void setPayStatus(int payStatus){
        WechatPayActivity.payStatus=payStatus;
    }

    /**
     * The extra keys written here must match those read back in onCreate.
     */
    public static void startPay(Context context, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign){
        Bundle params=new Bundle();
        params.putString("partnerId",partnerId);
        params.putString("prepayId",prepayId);
        params.putString("packageValue",packageValue);
        params.putString("nonceStr",nonceStr);
        params.putString("timeStamp",timeStamp);
        params.putString("sign",sign);
        Intent intent=new Intent();
        intent.setClass(context,WechatPayActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every launch so a status left from an earlier payment cannot close this one
        // early.
        payStatus=0;
        Bundle bundle=getIntent().getExtras();
        // Without extras no request is sent, yet onResume still moves 0 to 1, so the next resume
        // posts the failure event.
        if (bundle!=null){
            String partnerId = bundle.getString("partnerId");
            String prepayId = bundle.getString("prepayId");
            String packageValue = bundle.getString("packageValue");
            String nonceStr = bundle.getString("nonceStr");
            String timeStamp = bundle.getString("timeStamp");
            String sign = bundle.getString("sign");
            WxPayRequester.sendPayRequest(this,partnerId,prepayId,packageValue,nonceStr,timeStamp,sign);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Trace: onCreate sets 0, the first resume sets 1, WeChat takes focus; on return, status 2
        // means a response was posted and the activity just finishes.
        if (payStatus==2){
            this.finish();
        }else if (payStatus==0){
            payStatus=1;
        }else {
            // Status 1 on a later resume means focus came back with no pay response recorded, so a
            // failure event with code 1011 is posted before finishing.
            PayResultEvent payResultEvent=new PayResultEvent();
            payResultEvent.setErrCode(1011);
            payResultEvent.setErrMsg("支付失败");
            c_2.a().e(payResultEvent);
            this.finish();
        }
    }
}

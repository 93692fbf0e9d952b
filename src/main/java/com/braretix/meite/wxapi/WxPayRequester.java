/*
 * Builds a WeChat PayReq from the configured app id plus the caller's six order fields and sends
 * it through the IWXAPI obtained from ShareUtil.
 */
package com.braretix.meite.wxapi;

import android.content.Context;

import com.braretix.meite.AppConfig.ThirdPartyKeys;
import com.braretix.meite.utils.share.ShareUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付请求器
 */
public class WxPayRequester {

    /**
     * Fields are copied as given without checks; the result comes back later through the SDK
     * callback, not from this method.
     */
    public static void sendPayRequest(Context context,String partnerId,String prepayId,String packageValue,
                                      String nonceStr,String timeStamp,String sign){
        IWXAPI wxApi= ShareUtil.getWxApi(context);
        PayReq payReq=new PayReq();
        payReq.appId= ThirdPartyKeys.wxAppId;
        payReq.partnerId=partnerId;
        payReq.prepayId=prepayId;
        payReq.packageValue=packageValue;
        payReq.nonceStr=nonceStr;
        payReq.timeStamp=timeStamp;
        payReq.sign=sign;
        wxApi.sendReq(payReq);
    }
}

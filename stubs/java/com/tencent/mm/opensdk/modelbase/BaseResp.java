// Stand-in for the WeChat open SDK (not served): WeChat is never installed here, so requests are not sent.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** One of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();

    /** Result codes as documented for the open SDK. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}

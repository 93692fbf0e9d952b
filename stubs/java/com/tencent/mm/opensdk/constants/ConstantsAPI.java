// Stand-in for the WeChat open SDK (not served): WeChat is never installed here, so requests are not sent.
package com.tencent.mm.opensdk.constants;

/** Response types, with the values the open SDK documents. */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}

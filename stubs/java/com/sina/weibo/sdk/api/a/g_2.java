// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): a request that sends a multi-part message.
package com.sina.weibo.sdk.api.a;

public class g_2 {
    /** Transaction id that identifies the request. */
    public String a;
    /** The message. */
    public com.sina.weibo.sdk.api.a_2 b;
}

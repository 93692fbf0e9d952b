// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): the response to a share request.
package com.sina.weibo.sdk.api.a;

public class c_2 {
    /** Error code: 0 sent, 1 cancelled, 2 failed. */
    public int b;
}

// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): holder of the response handler type.
package com.sina.weibo.sdk.api.a;

public interface d_2 {
    /** Receives the response to a share request. */
    interface a_2 {
        void a(c_2 response);
    }
}

// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): a multi-part share message.
package com.sina.weibo.sdk.api;

public class a_2 {
    /** Text part. */
    public TextObject a;
    /** Image part. */
    public ImageObject b;
}

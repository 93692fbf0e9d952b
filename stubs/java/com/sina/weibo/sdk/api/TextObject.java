// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): text part of a share message.
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text to share. */
    public String g;
}

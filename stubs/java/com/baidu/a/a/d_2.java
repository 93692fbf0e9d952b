// Stand-in for the Baidu native ad SDK (not served, obfuscated names kept): ads load none.
package com.baidu.a.a;

/** Error of an ad request. */
public enum d_2 {
    NO_AD
}

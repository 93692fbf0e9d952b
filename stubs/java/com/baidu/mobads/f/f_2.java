// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.f;

/** Receives the local creative URL, or null when caching failed. */
public interface f_2 {
    void a(String localCreativeUrl);
}

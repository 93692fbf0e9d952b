// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.f.a.a;

/** Loader of the ad module. */
public interface b_2 {
    /** Sets the load listener. */
    void a(com.baidu.mobads.i.b_2.a_2 listener);

    /** Starts loading. */
    void a();
}

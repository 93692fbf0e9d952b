// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.d;

/** An ad error. */
public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }
}

// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.i;

import android.content.Context;

/** Ad-module loader state shared by the fragments in this package. */
public class b_2 {
    /** The loaded ad module, set once the remote module is ready. */
    public static com.baidu.mobads.g.g_2.Factory b;

    /** Error reporter. */
    public com.baidu.mobads.j.l s = com.baidu.mobads.j.l.a();
    /** Context the loader works in. */
    public Context f;
    /** The ad instance being served. */
    public com.baidu.mobads.vo.d_2 l;

    public void b(Context context) {
        this.f = context;
    }

    public void loadApk() {
    }

    /** Takes a load error. */
    public void a(com.baidu.mobads.d.a_2 error) {
    }

    /** Takes a loaded ad instance. */
    public void b(com.baidu.mobads.vo.d_2 ad) {
        this.l = ad;
    }

    /** Takes an ad result. */
    public void a(com.baidu.mobads.f.c_2 result) {
    }

    /** Load listener handed to the module loader. */
    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }
    }
}

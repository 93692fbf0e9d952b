// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.g;

import android.content.Context;

/** Remote module holder. */
public class g_2 {
    private Factory factory;

    /** The loaded module, or null while none is loaded (always, here). */
    public Factory g() {
        return factory;
    }

    /** A loaded module: makes loaders. */
    public interface Factory {
        com.baidu.mobads.f.a.a.b_2 a(Context context, com.baidu.mobads.j.l reporter);
    }

    /** Told whether the module is ready. */
    public interface c_2 {
        void a(boolean ready);
    }
}

// Stand-in for Anko's toast helper under the shrunk name org.c.a.f (not served): a short Android Toast.
package org.c.a;

import android.content.Context;
import android.widget.Toast;

public final class f {
    private f() {
    }

    public static Toast a(Context context, CharSequence message) {
        return f_2.a(context, message);
    }
}

// Stand-in for Anko's toast helper under its shrunk name org.c.a.f (not served): a short Android Toast.
package org.c.a;

import android.content.Context;
import android.widget.Toast;

public final class f_2 {
    private f_2() {
    }

    public static Toast a(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}

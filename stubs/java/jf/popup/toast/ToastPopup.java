// Stand-in for ToastPopup of the "jf.popup" popup library (not served): a short Android Toast.
package jf.popup.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastPopup {
    private ToastPopup() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

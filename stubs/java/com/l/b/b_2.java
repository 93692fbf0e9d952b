// Stand-in for the Umeng analytics SDK (not served, obfuscated name kept): events are not sent anywhere.
package com.l.b;

import android.content.Context;

/** Event and error reporting. */
public final class b_2 {

    private b_2() {
    }

    /** Counts an event. */
    public static void a(Context context, String eventId) {
    }

    /** Reports a caught error. */
    public static void a(Context context, Throwable error) {
    }

    /** Saves state before the process is killed. */
    public static void c(Context context) {
    }
}

// Stand-in for the Umeng analytics SDK (not served, obfuscated name kept): events are not sent anywhere.
package com.e.a;

/** Page tracking. */
public final class b_2 {

    private b_2() {
    }

    /** A page starts. */
    public static void a(String page) {
    }

    /** A page ends. */
    public static void b(String page) {
    }
}

// Stand-in for the Baidu native ad SDK (not served, obfuscated names kept): ads load none.
// A loaded ad; none is ever produced here.
package com.baidu.a.a;

import android.view.View;

public interface e_2 {
    /** Title. */
    String a();

    /** Description. */
    String b();

    /** Image URL. */
    String c();

    /** Records an impression on the view. */
    void a(View view);

    /** Handles a click on the view. */
    void b(View view);
}

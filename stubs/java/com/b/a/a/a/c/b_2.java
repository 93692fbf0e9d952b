// Stand-in for BRVAH (not served), obfuscated OnItemClickListener: the touch listener of c.a_2
// whose subclasses handle the item click e.
package com.b.a.a.a.c;

import android.view.View;

public abstract class b_2 extends a_2 {
    @Override
    public abstract void e(com.b.a.a.a.b_2<?> adapter, View view, int position);
}

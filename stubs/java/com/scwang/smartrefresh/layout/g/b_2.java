// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated SimpleMultiPurposeListener: one
// listener for refresh, load more, state changes and header/footer movement; every hook is empty
// until overridden.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

public class b_2 implements a_2, c_2 {
    /** Header pulled: percent of its height, offset in px. */
    public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** Header released and going back. */
    public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** Header starts its refreshing animation. */
    public void a(d_2 header, int headerHeight, int extendHeight) {
    }

    /** Header finished. */
    public void a(d_2 header, boolean success) {
    }

    /** Footer pulled. */
    public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
    }

    /** Footer released and going back. */
    public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
    }

    /** Footer starts its loading animation. */
    public void a(e_2 footer, int footerHeight, int extendHeight) {
    }

    /** Footer finished. */
    public void a(e_2 footer, boolean success) {
    }

    @Override
    public void a(h refreshLayout) {
    }

    @Override
    public void b(h refreshLayout) {
    }

    /** onStateChanged. */
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
    }
}

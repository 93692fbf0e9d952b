// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated RefreshLayout interface. The view
// that implements it is com.scwang.smartrefresh.layout.SmartRefreshLayout.
package com.scwang.smartrefresh.layout.a;

public interface h {
    /** setRefreshHeader. */
    h b(d_2 header);

    /** setRefreshFooter. */
    h b(e_2 footer);

    /** setOnRefreshListener. */
    h b(com.scwang.smartrefresh.layout.g.c_2 listener);

    /** setOnLoadmoreListener. */
    h b(com.scwang.smartrefresh.layout.g.a_2 listener);

    /** setOnMultiPurposeListener. */
    h b(com.scwang.smartrefresh.layout.g.b_2 listener);

    /** setEnableRefresh. */
    h f(boolean enabled);

    /** setEnableAutoLoadmore: load more starts when the content is scrolled to its end. */
    h g(boolean enabled);

    /** setEnableHeaderTranslationContent: the content moves with the header and footer. */
    h h(boolean enabled);

    /** setEnableLoadmore. */
    h i(boolean enabled);

    /** autoRefresh. */
    boolean p();

    /** autoLoadmore (on the next frame). */
    boolean q();

    /** finishRefresh. */
    h y();

    /** finishLoadmore. */
    h z();
}

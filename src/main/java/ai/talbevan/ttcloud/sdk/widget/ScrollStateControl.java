/*
 * State-based counterpart to ScrollControl: callers read and write the scroll position and the
 * maximum scroll, set a snap position, query vertical scrolling, attach a scroll-bar listener, and
 * link a DetailScrollView.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.widget.scroll.OnScrollBarShowListener;

public interface ScrollStateControl {
    void setSnapPosition(int snapPosition);

    int getScrollPosition();

    void setScrollPosition(int scrollY);

    int getMaxScroll();

    void setMaxScroll(int maxScroll);

    boolean canScrollVertically(int direction);

    void setOnScrollBarShowListener(OnScrollBarShowListener listener);

    void setScrollView(DetailScrollView scrollView);
}

/*
 * Contract for a scrollable part linked to a DetailScrollView: callers scroll it by dy, reset it
 * or set its offset, query vertical scrolling, and attach a scroll-bar listener.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.widget.scroll.OnScrollBarShowListener;

public interface ScrollControl {
    boolean scrollBy(int dy);

    void reset();

    void setScrollOffset(int y);

    boolean canScrollVertically(int direction);

    void setOnScrollBarShowListener(OnScrollBarShowListener listener);

    void setScrollView(DetailScrollView scrollView);
}

package com.braretix.meite.event;

/**
 * Screen point of the home card's bind tip (x, y in pixels). It is a {@link Size}, so it reaches
 * MainActivity's guide mask as its left and top margins.
 */
public final class BindTipPositionEvent extends Size {

    public final void setX(int x) {
        setWidth(x);
    }

    public final void setY(int y) {
        setHeight(y);
    }
}

package com.braretix.meite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small count badge, such as the ones over the publish screen's image and video buttons.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the count as the badge's text. */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }
}

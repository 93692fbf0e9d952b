package ai.talbevan.ttcloud.sdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Root of the reader; while interceptTouchEvents is set (until the article has loaded) it keeps
 * touches from its children.
 */
public class TsdReaderLinearLayout extends LinearLayout {

    public boolean interceptTouchEvents = true;

    public TsdReaderLinearLayout(Context context) {
        super(context);
    }

    public TsdReaderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvents || super.onInterceptTouchEvent(ev);
    }
}

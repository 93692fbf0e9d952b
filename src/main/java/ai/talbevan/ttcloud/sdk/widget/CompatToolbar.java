/*
 * Adds nothing to the support Toolbar; both constructors pass straight to it, the second for
 * inflation from layout XML.
 */
package ai.talbevan.ttcloud.sdk.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The reader's toolbar.
 */
public class CompatToolbar extends Toolbar {

    public CompatToolbar(Context context) {
        super(context);
    }

    public CompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

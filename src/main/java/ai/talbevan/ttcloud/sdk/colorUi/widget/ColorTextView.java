/*
 * A TextView that records which theme attributes its XML textColor and background referred to, and
 * re-resolves them against the theme passed to setTheme. The ids are read once in the constructor.
 */
package ai.talbevan.ttcloud.sdk.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text colour and background, when given as theme attributes (?attr/...), follow
 * a theme change (ThemeUtil.applyTheme).
 */
public class ColorTextView extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int textColorAttr;
    private int backgroundAttr;

    /**
     * Created from code, this view has no attribute ids, so setTheme changes nothing.
     */
    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColorAttr = attrId(attrs, "textColor");
        backgroundAttr = attrId(attrs, "background");
    }

    /**
     * Compiled XML reports a theme reference as "?" followed by the decimal attribute id. A
     * literal colour, an @ reference or an unparseable value gives 0, which means not themed.
     */
    private static int attrId(AttributeSet attrs, String name) {
        String value = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, name);
        if (value != null && value.startsWith("?")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public void setTheme(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // A non-zero resourceId points to a colour list or a drawable; otherwise data holds the
        // raw colour.
        if (textColorAttr != 0 && theme.resolveAttribute(textColorAttr, value, true)) {
            if (value.resourceId != 0) {
                setTextColor(getResources().getColorStateList(value.resourceId));
            } else {
                setTextColor(value.data);
            }
        }
        if (backgroundAttr != 0 && theme.resolveAttribute(backgroundAttr, value, true)) {
            if (value.resourceId != 0) {
                setBackgroundResource(value.resourceId);
            } else {
                setBackgroundColor(value.data);
            }
        }
    }
}

package ai.talbevan.ttcloud.sdk.colorUi.util;

import ai.talbevan.ttcloud.sdk.colorUi.widget.ColorTextView;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Re-applies a theme to views already on screen: every ColorTextView under root takes the
 * colours the new theme gives its attributes.
 */
public class ThemeUtil {

    public static void applyTheme(View root, Resources.Theme theme) {
        if (root instanceof ColorTextView) {
            ((ColorTextView) root).setTheme(theme);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }
}

// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated ClassicsFooter: a row with a
// spinner and a title that follows the load-more state. The static texts are shared by every
// footer, as the app sets them once.
package com.scwang.smartrefresh.layout.c;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

public class b_2 extends LinearLayout implements e_2 {
    /** Pull up. */
    public static String a = "Pull up to load more";
    /** Release. */
    public static String b = "Release to load";
    /** Refreshing. */
    public static String c = "Refreshing...";
    /** Loading. */
    public static String d = "Loading...";
    /** Finished. */
    public static String e = "Load finished";
    /** Failed. */
    public static String f = "Load failed";
    /** Nothing more. */
    public static String g = "All loaded";

    private final TextView title;
    private final ProgressBar progress;
    private int finishDuration = 500;

    public b_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(pad * 2, pad * 2));
        title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        title.setText(a);
        addView(title);
    }

    /** setFinishDuration: how long the finished text stays, in ms. */
    public b_2 c(int millis) {
        this.finishDuration = millis;
        return this;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
        progress.setVisibility(newState == com.scwang.smartrefresh.layout.b.b_2.Loading ? VISIBLE : GONE);
        switch (newState) {
            case PullUpToLoad:
                title.setText(a);
                break;
            case ReleaseToLoad:
                title.setText(b);
                break;
            case Refreshing:
                title.setText(c);
                break;
            case Loading:
                title.setText(d);
                break;
            case LoadFinish:
                title.setText(e);
                break;
            default:
                break;
        }
    }
}

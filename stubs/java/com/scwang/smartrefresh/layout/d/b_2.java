// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated ClassicsHeader: a row with a
// spinner, a title that follows the refresh state and the last update time. The static texts
// are shared by every header, as the app sets them once.
package com.scwang.smartrefresh.layout.d;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.h;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a hidden spinner beside a title and a hidden last-update line. onStateChanged picks the
 * title from the shared static texts and shows the spinner only while Refreshing. From the first
 * RefreshFinish on, it shows the finish time formatted with pattern g. No pull arrow is drawn,
 * unlike ClassicsHeader.
 */
public class b_2 extends LinearLayout implements d_2 {
    /** Pull down. */
    public static String a = "Pull down to refresh";
    /** Refreshing. */
    public static String b = "Refreshing...";
    /** Loading. */
    public static String c = "Loading...";
    /** Release. */
    public static String d = "Release to refresh";
    /** Finished. */
    public static String e = "Refresh finished";
    /** Failed. */
    public static String f = "Refresh failed";
    /** Last update, a SimpleDateFormat pattern. */
    public static String g = "'Last update' M-d HH:mm";

    private final TextView title;
    private final TextView lastUpdate;
    private final ProgressBar progress;
    private Date lastTime;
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
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        title.setText(a);
        lastUpdate = new TextView(context);
        lastUpdate.setTextColor(Color.GRAY);
        lastUpdate.setVisibility(GONE);
        texts.addView(title);
        texts.addView(lastUpdate);
        addView(texts);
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
        progress.setVisibility(newState == com.scwang.smartrefresh.layout.b.b_2.Refreshing ? VISIBLE : GONE);
        switch (newState) {
            case PullDownToRefresh:
                title.setText(a);
                break;
            case ReleaseToRefresh:
                title.setText(d);
                break;
            case Refreshing:
                title.setText(b);
                break;
            case Loading:
                title.setText(c);
                break;
            case RefreshFinish:
                title.setText(e);
                lastTime = new Date();
                break;
            default:
                break;
        }
        if (lastTime != null) {
            lastUpdate.setText(new SimpleDateFormat(g, Locale.getDefault()).format(lastTime));
            lastUpdate.setVisibility(VISIBLE);
        }
    }
}

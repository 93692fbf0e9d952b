/*
 * Shows the name of the circle a topic belongs to and opens that circle's home screen when the top
 * view is tapped. setData sets the text and installs a new click listener on each call, so taps
 * use the most recently passed data.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.quanzi.CircleHomeActivity;

import d.d.b.e_2;
import d.d.b.h;

import java.util.HashMap;

public final class TopicTopFromItemLayout extends RelativeLayout {

    private HashMap viewCache;

    public TopicTopFromItemLayout(final Context context) {
        this(context, null, 0, 6, null);
    }

    public TopicTopFromItemLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public TopicTopFromItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        h.b(context, "context");
    }

    // Fills in defaults for the arguments flagged in mask.
    public TopicTopFromItemLayout(Context context, AttributeSet attributeSet, int defStyle, int mask, e_2 marker) {
        // Bit 2 of mask sets attributeSet to null and bit 4 sets defStyle to 0; the shorter
        // constructors pass 6 and 4.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public final void setData(final TopicDetailData data) {
        h.b(data, "data");
        View findViewById = findCachedView(AppResources.Id.tv_circle2);
        ((TextView) findViewById).setText((CharSequence) data.getCircleName());
        findCachedView(AppResources.Id.top_view).setOnClickListener((OnClickListener) new OnClickListener() {
            @Override
            public final void onClick(View view) {
                CircleHomeActivity.CircleLauncher companion = CircleHomeActivity.launcher;
                Context context = getContext();
                h.a(context, "context");
                // The numeric circle id is passed on as its decimal string, so 42 becomes "42".
                String circleId = String.valueOf(data.getCircleId());
                String circleName = data.getCircleName();
                h.a((Object) circleName, "data.circleName");
                companion.start(context, circleId, circleName);
            }
        });
    }

    /**
     * Remembers each lookup by id in a map created on first use. A null result is searched again
     * on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}

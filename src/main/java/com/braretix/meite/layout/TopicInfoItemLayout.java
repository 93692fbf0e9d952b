/*
 * Shows a topic's time, like count and comment count in three TextViews. setData fills all three
 * from the info bean, while setLikeNum and setCommentNum each overwrite a single count with a
 * string from the caller. Views are looked up through findCachedView, which remembers each lookup
 * by id.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;
import com.braretix.meite.data.TopicDetailData;

import d.d.b.e_2;
import d.d.b.h;

import java.util.HashMap;

public final class TopicInfoItemLayout extends LinearLayout {

    private HashMap viewCache;
    private TopicDetailData.InfoBean info;

    public TopicInfoItemLayout(final Context context) {
        this(context, null, 0, 6, null);
    }

    public TopicInfoItemLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public TopicInfoItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        h.b(context, "context");
    }

    // Fills in defaults for the arguments flagged in mask.
    public TopicInfoItemLayout(Context context, AttributeSet attributeSet, int defStyle, int mask, e_2 marker) {
        // Bit 2 of mask sets attributeSet to null and bit 4 sets defStyle to 0. The one-argument
        // constructor passes 6, so both defaults apply. The two-argument constructor passes 4, so
        // it keeps attrs and uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    /**
     * The map is created on first use and keyed by view id. A lookup that returns null is stored
     * too, but because a stored null reads as a miss, that id is searched again on the next call.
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

    public final void setCommentNum(final String commentNum) {
        h.b(commentNum, "commentNum");
        View findViewById = findCachedView(AppResources.Id.tv_comment_count);
        ((TextView) findViewById).setText((CharSequence) commentNum);
    }

    public final void setData(final TopicDetailData.InfoBean data) {
        h.b(data, "data");
        this.info = data;
        View findViewById = findCachedView(AppResources.Id.tv_time);
        ((TextView) findViewById).setText((CharSequence) data.getTopicTime());
        View findViewById2 = findCachedView(AppResources.Id.tv_like);
        ((TextView) findViewById2).setText((CharSequence) String.valueOf(data.getLikeCount()));
        View findViewById3 = findCachedView(AppResources.Id.tv_comment_count);
        ((TextView) findViewById3).setText((CharSequence) String.valueOf(data.getCommentCount()));
    }

    public final void setLikeNum(final String likeNum) {
        h.b(likeNum, "likeNum");
        View findViewById = findCachedView(AppResources.Id.tv_like);
        ((TextView) findViewById).setText((CharSequence) likeNum);
    }
}

/*
 * Builds a feed item footer with a time, a like counter with its icon and a comment counter, all
 * filled through bind. The footer layout is inflated in every constructor, and its views are found
 * by id through a lazy cache. bind$default nulls the masked listener arguments before delegating
 * to bind.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;
import com.braretix.meite.R;

import java.util.HashMap;

public final class ItemCommentAndLikeFootLayout extends LinearLayout {

    private LinearLayout footView;
    private Context context;

    private HashMap viewCache;

    public ItemCommentAndLikeFootLayout(Context context){
        super(context);
        this.context = context;
        initView();
    }

    public ItemCommentAndLikeFootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public ItemCommentAndLikeFootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    /**
     * The inflated footer is added with full width and wrapped height.
     */
    private final void initView() {
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_quanzi_item_pinglun_foot, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(footView, layoutParams);
    }

    public View findCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cacheView = (View) this.viewCache.get(resId);
        if (cacheView == null) {
            cacheView = this.findViewById(resId);
            this.viewCache.put(resId, cacheView);
        }

        return cacheView;
    }


    /**
     * Only bits 16 and 32 of defaultMask are checked, and they null the like and comment
     * listeners. All other arguments pass through as given.
     */
    public static /* synthetic */ void bind$default(ItemCommentAndLikeFootLayout item,
                                                   String time,
                                                   String likeCount,
                                                   String commCount,
                                                   boolean liked,
                                                   View.OnClickListener likeListener,
                                                   View.OnClickListener commmentListener,
                                                   int defaultMask,
                                                   Object marker)
    {
        if((defaultMask & 16) != 0) {
            likeListener = null;
        }

        if((defaultMask & 32) != 0) {
            commmentListener = null;
        }

        item.bind(time, likeCount, commCount, liked, likeListener, commmentListener);
    }


    /**
     * A null time is shown as empty text.
     */
    public final void bind(String time, String likeCount, String commentCount, boolean liked, View.OnClickListener likeListener, View.OnClickListener commentListener) {

        TextView tvTime = (TextView) findCachedView(AppResources.Id.tvTime);
        CharSequence displayText;
        if (time != null) {
            displayText = time;
        } else {
            displayText = "";
        }
        tvTime.setText(displayText);


        // A null like count is shown as "0".
        TextView tvLikeCount = (TextView) findCachedView(AppResources.Id.tvLikeCount);
        if (likeCount != null) {
            displayText = likeCount;
        } else {
            displayText = "0";
        }
        tvLikeCount.setText(displayText);

        // The check uses the argument, not the shown text. "0" hides the like block but keeps its
        // space, while null shows "0" and leaves the block visible.
        if ("0".equals(likeCount)) {
            ((LinearLayout) findCachedView(AppResources.Id.llLike)).setVisibility(View.INVISIBLE);
        } else {
            ((LinearLayout) findCachedView(AppResources.Id.llLike)).setVisibility(View.VISIBLE);
        }

        ((TextView) findCachedView(AppResources.Id.tvCommentCount)).setText(commentCount != null ? (CharSequence) commentCount : (CharSequence) "0");

        // A null listener leaves any listener set by an earlier bind in place. The comment
        // listener below follows the same rule.
        if (likeListener != null) {
            ((LinearLayout) findCachedView(AppResources.Id.llLike)).setOnClickListener(likeListener);
        }

        if (commentListener != null) {
            ((LinearLayout) findCachedView(AppResources.Id.llCommentCount)).setOnClickListener(commentListener);
        }

        // The icon reflects only the liked flag. The counter text is not adjusted here.
        if (liked) {
            ((ImageView) findCachedView(AppResources.Id.ivLike)).setImageResource(R.mipmap.dibu_zan3x);
        } else {
            ((ImageView) findCachedView(AppResources.Id.ivLike)).setImageResource(R.mipmap.dibu_weizan3x);
        }

    }

}

/*
 * Renders a feed item footer with an avatar loaded from a URL, a name and a remove button, and
 * reports remove taps through FeedBackListener. The footer layout is inflated in every
 * constructor, and its views are resolved through a lazy id cache. bind sets the content and the
 * remove handler, while setIconClickLisenter separately wires avatar and name clicks.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.R;
import com.braretix.meite.data.TopicItemData;

import java.util.HashMap;

public final class ItemHotFootLayout extends RelativeLayout {

    private Context context;
    private View footView;
    private HashMap viewCache;

    public ItemHotFootLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemHotFootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemHotFootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private final void initView() {
        // The layout is inflated without a parent, and the params passed to addView give it full
        // width and wrapped height.
        footView = LayoutInflater.from(context).inflate(R.layout.layout_quanzi_item_quanzi_foot, null);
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

    public final void bind(String iconUrl, String name, final FeedBackListener feedBack,boolean topped) {
        ((SimpleDraweeView) this.findCachedView(AppResources.Id.sdvIcon)).setImageURI(iconUrl);
        TextView nameView = (TextView) this.findCachedView(AppResources.Id.tvName);
        CharSequence nameText;
        if (name != null) {
            nameText = name;
        } else {
            nameText = "";
        }

        nameView.setText(nameText);
        // Topped items hide the remove button entirely, so its tap handler cannot fire.
        if (topped){
            ((ImageView) findCachedView(AppResources.Id.ivRemove)).setVisibility(View.GONE);
        }else {
            ((ImageView) findCachedView(AppResources.Id.ivRemove)).setVisibility(View.VISIBLE);
        }

        ((ImageView) this.findCachedView(AppResources.Id.ivRemove)).setOnClickListener((View.OnClickListener) (new View.OnClickListener()
        {
            @Override
            public final void onClick(View it) {
                // With no listener the tap does nothing. Otherwise the button's screen position is
                // read at tap time, so any scrolling since bind is reflected.
                if (feedBack != null) {

                    int[] location = new int[2];
                    ((ImageView) findCachedView(AppResources.Id.ivRemove)).getLocationOnScreen(location);
                    // Only the vertical screen coordinate is passed, together with the button's
                    // measured height. For example, a button at y 800 with height 48 reports 800
                    // and 48.
                    int y = location[1];
                    // A new TopicItemData is sent rather than data from the bound item.
                    feedBack.onFeedback(new TopicItemData(),y,((ImageView) ItemHotFootLayout.this.findCachedView(AppResources.Id.ivRemove)).getMeasuredHeight());
                }

            }
        }));

    }

    /**
     * Avatar and name share one listener, so a tap on either one triggers the same action.
     */
    public final void setIconClickLisenter(View.OnClickListener onClickListener) {
        ((SimpleDraweeView) findCachedView(AppResources.Id.sdvIcon)).setOnClickListener(onClickListener);

        ((TextView) findCachedView(AppResources.Id.tvName)).setOnClickListener(onClickListener);
    }

    public interface FeedBackListener {
        /**
         * @param data
         * @param position 屏幕的顶部距离
         * @param startY 当前view的高度
         */
        void onFeedback(TopicItemData data, int position,int startY);
    }
}

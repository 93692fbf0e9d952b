/*
 * Shows a top bar with an icon loaded from a URL and a title, both wired to the same click
 * listener. The bar layout is inflated in every constructor and added with full width and wrapped
 * height. Its children are found by id through a lazy cache. bind sets every shown value and the
 * listener on each call, so a reused view is fully refreshed.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.R;

import java.util.HashMap;

public final class ItemTopQuanziLayout extends LinearLayout {

    private Context context;
    private View barView;
    private HashMap viewCache;

    public ItemTopQuanziLayout(Context context){
        super(context);
        this.context = context;
        initView();
    }
    public ItemTopQuanziLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemTopQuanziLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private final void initView() {

        barView = LayoutInflater.from(this.context).inflate(R.layout.layout_quanzi_item_top_quanzi_bar, null);
        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(barView, adLayoutParams);
    }

    /**
     * Returns the cached view for resId and calls findViewById only while no non-null view is
     * stored.
     */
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
     * A null title is shown as empty. A null listener removes the click listeners on both icon and
     * title, because the listener is set unconditionally.
     */
    public final void bind(String iconUrl, String title, View.OnClickListener onClickListener) {
        ((SimpleDraweeView) findCachedView(AppResources.Id.sdvIcon0)).setImageURI(iconUrl);
        ((TextView) findCachedView(AppResources.Id.tvTitle)).setText(title != null ? (CharSequence) title : (CharSequence) "");
        ((SimpleDraweeView) findCachedView(AppResources.Id.sdvIcon0)).setOnClickListener(onClickListener);
        ((TextView) findCachedView(AppResources.Id.tvTitle)).setOnClickListener(onClickListener);
    }
}

/*
 * Inflates a bar layout into this LinearLayout and fills its left text, right text, optional right
 * icon and click handler through bind. Views are resolved by id through a lazily built cache.
 * bind$default substitutes defaults for the arguments whose bit is set in defaultMask, then
 * forwards to bind.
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

public final class BlockBarLayout extends LinearLayout {

    private Context context;
    private View barView;
    private HashMap viewCache;

    public BlockBarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The bar is inflated without a parent and added with match-parent width and wrap-content
     * height, so these params set its size inside this layout.
     */
    private final void initView() {
        barView = LayoutInflater.from(context).inflate(R.layout.layout_area_bar,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(barView,layoutParams);

    }

    /**
     * Lazy id-to-view cache. Only non-null results are reused, so a failed lookup is repeated on
     * the next call.
     */
    public View findCachedView(int resId) {
        if(viewCache == null){
            viewCache = new HashMap();
        }

        View cacheView = ((View) this.viewCache.get(resId));
        if(cacheView==null){
            cacheView = findViewById(resId);
            viewCache.put(resId,cacheView);
        }

        return cacheView;
    }

    /**
     * Each bit in defaultMask replaces one argument: 2 sets rightText to empty, 4 sets
     * rightIconRes to 0, 8 sets listener to null and 16 sets strokeVisible to true. leftTxt has no
     * default. For example, mask 6 binds with empty right text and no icon, keeping the given
     * listener and visibility.
     */
    public static /* synthetic */ void bind$default(BlockBarLayout item, String leftTxt, String rightText, int rightIconRes, View.OnClickListener listener, boolean strokeVisible, int defaultMask, Object marker)
    {
        if((defaultMask & 2) != 0) {
            rightText = "";
        }

        if((defaultMask & 4) != 0) {
            rightIconRes = 0;
        }

        if((defaultMask & 8) != 0) {
            listener = null;
        }

        if((defaultMask & 16) != 0) {
            strokeVisible = true;
        }

        item.bind(leftTxt, rightText, rightIconRes, listener, strokeVisible);
    }

    public final void bind(String leftTxt,String rightText,int rightIconRes,View.OnClickListener listener,boolean strokeVisible){
        ((TextView) findCachedView(AppResources.Id.tvLeftTxt)).setText(leftTxt);
        // A null right text is shown as empty.
        TextView rtView = (TextView) findCachedView(AppResources.Id.tvRigitText);
        CharSequence rightContent;
        if(rightText!=null){
            rightContent = rightText;
        }else {
            rightContent = "";
        }
        rtView.setText(rightContent);
        // A resource id of zero or below leaves the icon untouched, so a reused bar keeps the icon
        // it had before.
        if(rightIconRes>0){
            ((ImageView) findCachedView(AppResources.Id.ivRightIcon)).setImageResource(rightIconRes);
        }
        ((LinearLayout) findCachedView(AppResources.Id.llRightView)).setOnClickListener(listener);
        // strokeVisible shows or removes the whole right-hand container, including its text and
        // icon. The listener above is set even when null, which clears an earlier one.
        if (strokeVisible)
        {
            ((LinearLayout) findCachedView(AppResources.Id.llRightView)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findCachedView(AppResources.Id.llRightView)).setVisibility(View.GONE);
        }
    }


}

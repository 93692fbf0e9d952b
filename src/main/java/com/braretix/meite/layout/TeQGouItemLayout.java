/*
 * Fills one goods row of an ongoing sale from GoodsData: cover, title, optional reserve price,
 * final price, and a progress bar of sold units against total units. The int passed to bind is a
 * percentage threshold, and above it the progress text shows a fixed label instead of the sold
 * percentage. All child views are reached through getCachedView, which searches for each id once.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.data.GoodsData;

import d.d.b.DefaultConstructorMarker;
import d.d.b.Intrinsics;

import java.util.HashMap;

public final class TeQGouItemLayout extends RelativeLayout {

    public final void bind(GoodsData goodsData, int i) {
        Intrinsics.checkParameterIsNotNull(goodsData, "data");
        ((SimpleDraweeView) getCachedView(AppResources.Id.coverImg)).setImageURI(goodsData.getPictUrl());
        ((TextView) getCachedView(AppResources.Id.titleTv)).setText(goodsData.getTitle());
        // With no reserve price the whole old-price layout is hidden (8 is GONE). Otherwise it is
        // shown, with the price behind a fixed prefix character.
        if (TextUtils.isEmpty(goodsData.getReservePrice())) {
            ((RelativeLayout) getCachedView(AppResources.Id.oldPriceLayout)).setVisibility(8);
        } else {
            ((RelativeLayout) getCachedView(AppResources.Id.oldPriceLayout)).setVisibility(0);
            ((TextView) getCachedView(AppResources.Id.oldPriceTv)).setText("\uffe5" + goodsData.getReservePrice());
        }
        ((TextView) getCachedView(AppResources.Id.priceTv)).setText(goodsData.getZkFinalPrice().toString());
        ((ProgressBar) getCachedView(AppResources.Id.progressBar)).setMax(goodsData.getTotalAmount());
        ((ProgressBar) getCachedView(AppResources.Id.progressBar)).setProgress(goodsData.getSoldNum());
        // Integer percentage, truncated. Multiplying before dividing keeps precision: 37 sold of
        // 120 gives 3700 / 120 = 30.
        int soldNum = (goodsData.getSoldNum() * 100) / goodsData.getTotalAmount();
        // The comparison is strict. With a threshold of 90, exactly 90% still shows "90%", and
        // only 91% or more switches to the fixed label.
        if (soldNum > i) {
            ((TextView) getCachedView(AppResources.Id.progressTv)).setText("即将售罄");
        } else {
            ((TextView) getCachedView(AppResources.Id.progressTv)).setText(String.valueOf(soldNum) + "%");
        }
        ((TextView) getCachedView(AppResources.Id.aleadyTv)).setText(goodsData.getFollowMsg());
    }

    public TeQGouItemLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public TeQGouItemLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TeQGouItemLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Created lazily and maps view ids to the children found once by findViewById.
     */
    private HashMap viewCache;

    // Default-arguments constructor: bits set in the mask replace the matching arguments with defaults
    public TeQGouItemLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    // Looks up a child view by id once and caches it
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Object obj = viewCache.get(i);
        if (obj == null) {
            obj = findViewById(i);
            viewCache.put(i, obj);
        }
        return (View) obj;
    }
}

/*
 * Fills one goods row for a sale that has not started yet. Cover, title, optional reserve price
 * and final price are filled the same way as in the ongoing-sale row. The progress text carries a
 * time tip instead of a sold percentage, and the notice icon and label reflect the item's
 * noticeState. Every child view is reached through getCachedView, which searches for each id once
 * and reuses the result.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.data.GoodsData;

import d.d.b.DefaultConstructorMarker;
import d.d.b.Intrinsics;

import java.util.HashMap;

public final class TeQGouWaitItemLayout extends RelativeLayout {

    public final void setData(GoodsData goodsData) {
        Intrinsics.checkParameterIsNotNull(goodsData, "data");
        ((SimpleDraweeView) getCachedView(AppResources.Id.coverImg)).setImageURI(goodsData.getPictUrl());
        ((TextView) getCachedView(AppResources.Id.titleTv)).setText(goodsData.getTitle());
        // An empty reserve price hides the old-price layout entirely (8 is GONE). Otherwise the
        // layout is shown with the price behind a fixed prefix character.
        if (TextUtils.isEmpty(goodsData.getReservePrice())) {
            ((RelativeLayout) getCachedView(AppResources.Id.oldPriceLayout)).setVisibility(8);
        } else {
            ((RelativeLayout) getCachedView(AppResources.Id.oldPriceLayout)).setVisibility(0);
            ((TextView) getCachedView(AppResources.Id.oldPriceTv)).setText("\uffe5" + goodsData.getReservePrice());
        }
        ((TextView) getCachedView(AppResources.Id.priceTv)).setText(goodsData.getZkFinalPrice().toString());
        ((TextView) getCachedView(AppResources.Id.progressTv)).setText(goodsData.getTimeTip());
        ((TextView) getCachedView(AppResources.Id.aleadyTv)).setText(goodsData.getFollowMsg());
        // noticeState 0 shows the icon with the remind-me label and returns early. Any other value
        // hides the icon and shows the cancel label.
        if (goodsData.getNoticeState() == 0) {
            ((ImageView) getCachedView(AppResources.Id.noticeIcon)).setVisibility(0);
            ((TextView) getCachedView(AppResources.Id.noticeTV)).setText("提醒我");
            return;
        }
        ((ImageView) getCachedView(AppResources.Id.noticeIcon)).setVisibility(8);
        ((TextView) getCachedView(AppResources.Id.noticeTV)).setText("取消提醒");
    }

    public TeQGouWaitItemLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public TeQGouWaitItemLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TeQGouWaitItemLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Created on the first getCachedView call and maps view ids to the children found by
     * findViewById.
     */
    private HashMap viewCache;

    // Default-arguments constructor: bits set in the mask replace the matching arguments with defaults
    public TeQGouWaitItemLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // The mask picks the defaults: 6 nulls the AttributeSet and zeroes the style, while 4
        // zeroes only the style.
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

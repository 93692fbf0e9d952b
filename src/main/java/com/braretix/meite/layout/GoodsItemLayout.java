/*
 * Binds one GoodsData item into a product card showing its image, title, badge icons, sold count,
 * original price, final price and coupon price. Each field drives a visibility choice, and each
 * branch sets the shown or hidden state explicitly, so rebinding leaves no state from the previous
 * item. Views come from a per-instance map from id to view, filled on first lookup.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.data.GoodsData;

import java.util.HashMap;

public final class GoodsItemLayout extends LinearLayout {

	private HashMap _$_findViewCache;

	public GoodsItemLayout(Context context, AttributeSet attributeSet, int paramInt)
	{
		super(context, attributeSet, paramInt);
	}

	public GoodsItemLayout(Context context, AttributeSet attributeSet)
	{
		this(context,  attributeSet,  0);
	}

	public GoodsItemLayout(Context context)
	{
		this(context,  (AttributeSet)null,  0);
	}

	/**
	 * Creates the cache lazily; a lookup that finds nothing stores null and is repeated next time.
	 */
	public View _$_findCachedViewById(int id)
	{
		if(_$_findViewCache == null)
		{
			_$_findViewCache = (HashMap)(new HashMap());
		}

		View view = (View)_$_findViewCache.get(Integer.valueOf(id));
		if(view == null)
		{
			view = this.findViewById(id);
			_$_findViewCache.put(Integer.valueOf(id), view);
		}

		return view;
	}

	public final void setData(GoodsData data)
	{
		SimpleDraweeView goodsImg = (SimpleDraweeView)this._$_findCachedViewById(AppResources.Id.goodsImg);
		goodsImg.setImageURI(data.getPictUrl());
		TextView goodsDescTv = (TextView)this._$_findCachedViewById(AppResources.Id.goodsDescTv);
		goodsDescTv.setText((CharSequence)data.getTitle());
		// tmallTv shows only for userType 1; any other value hides it.
		if(data.getUserType() == 1)
		{
			ImageView tmallTv = (ImageView)this._$_findCachedViewById(AppResources.Id.tmallTv);
			tmallTv.setVisibility(VISIBLE);
		}
		else
		{
			ImageView tmallTv = (ImageView)this._$_findCachedViewById(AppResources.Id.tmallTv);
			tmallTv.setVisibility(GONE);
		}

		if(data.isPayPostage())
		{
			ImageView baoYouTv = (ImageView)this._$_findCachedViewById(AppResources.Id.baoYouTv);
			baoYouTv.setVisibility(VISIBLE);
		}
		else
		{
			ImageView baoYouTv = (ImageView)this._$_findCachedViewById(AppResources.Id.baoYouTv);
			baoYouTv.setVisibility(GONE);
		}

		// A positive count of 25 is shown as "25人"; zero or a negative count hides the row.
		if(data.getSoldNum() > 0)
		{
			LinearLayout dinggouLayout = (LinearLayout)this._$_findCachedViewById(AppResources.Id.dinggouLayout);
			dinggouLayout.setVisibility(VISIBLE);
			TextView personNumTv = (TextView)this._$_findCachedViewById(AppResources.Id.personNumTv);
			personNumTv.setText((CharSequence)(String.valueOf(data.getSoldNum()) + "人"));
		}
		else
		{
			LinearLayout dinggouLayout = (LinearLayout)this._$_findCachedViewById(AppResources.Id.dinggouLayout);
			dinggouLayout.setVisibility(GONE);
		}

		// An empty or null reserve price hides the old price; otherwise "99" is shown as "￥99".
		if(TextUtils.isEmpty((CharSequence)data.getReservePrice()))
		{
			RelativeLayout oldPriceLayout = (RelativeLayout)this._$_findCachedViewById(AppResources.Id.oldPriceLayout);
			oldPriceLayout.setVisibility(GONE);
		}
		else
		{
			RelativeLayout oldPriceLayout = (RelativeLayout)this._$_findCachedViewById(AppResources.Id.oldPriceLayout);
			oldPriceLayout.setVisibility(VISIBLE);
			TextView oldPriceTv = (TextView)this._$_findCachedViewById(AppResources.Id.oldPriceTv);
			oldPriceTv.setText((CharSequence)("￥" + data.getReservePrice()));
		}

		TextView priceTv = (TextView)this._$_findCachedViewById(AppResources.Id.priceTv);
		// toString() is called on the final price, so the value must be non-null.
		priceTv.setText((CharSequence)data.getZkFinalPrice().toString());
		// Only goodsType 3 shows the coupon price. Other types use INVISIBLE, so the row keeps its
		// space and the card height does not change.
		if(data.getGoodsType() != 3)
		{
			LinearLayout newPriceLayout = (LinearLayout)this._$_findCachedViewById(AppResources.Id.newPriceLayout);
			newPriceLayout.setVisibility(INVISIBLE);
		}
		else
		{
			LinearLayout newPriceLayout = (LinearLayout)this._$_findCachedViewById(AppResources.Id.newPriceLayout);
			newPriceLayout.setVisibility(VISIBLE);
			TextView newPriceTv = (TextView)this._$_findCachedViewById(AppResources.Id.newPriceTv);
			newPriceTv.setText((CharSequence)data.getCouponPrice());
		}

	}
}

/*
 * Footer row for a post, showing the author's avatar and nickname (both open UserHomeActivity for
 * userId), the time, the like count and the comment count. Child views are fetched by id through a
 * lazily created map, so repeated binds skip findViewById.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.UserHomeActivity;

import java.util.HashMap;

public final class CircleHomeItemFooterLayout extends LinearLayout {

	/**
	 * Maps Integer view ids to the views found; it is created on first lookup.
	 */
	private HashMap _$_findViewCache;

	public CircleHomeItemFooterLayout(Context context, AttributeSet attributeSet, int paramInt)
	{
		super(context, attributeSet, paramInt);
	}

	public CircleHomeItemFooterLayout(Context context, AttributeSet attributeSet)
	{
		this(context,  attributeSet,  0);
	}

	public CircleHomeItemFooterLayout(Context context)
	{
		this(context,  (AttributeSet)null,  0);
	}

	public View _$_findCachedViewById(int id)
	{
		if(_$_findViewCache == null)
		{
			_$_findViewCache = (HashMap)(new HashMap());
		}

		View view = (View)_$_findViewCache.get(Integer.valueOf(id));
		// A miss stores null, so an id that is not found is searched for again on the next call.
		if(view == null)
		{
			view = this.findViewById(id);
			_$_findViewCache.put(Integer.valueOf(id), view);
		}

		return view;
	}

	public final void bindFooter(final String headUrl, final int userId, String userNick, String time, int likeCount, int commentCount)
	{
		// The avatar click listener is attached only when headUrl is non-empty; otherwise only the
		// image URI is reset.
		if(!TextUtils.isEmpty((CharSequence)headUrl))
		{
			SimpleDraweeView headerImg = (SimpleDraweeView)this._$_findCachedViewById(AppResources.Id.headerImg);
			headerImg.setImageURI(headUrl);
			SimpleDraweeView headerClickImg = (SimpleDraweeView)this._$_findCachedViewById(AppResources.Id.headerImg);
			headerClickImg.setOnClickListener((View.OnClickListener)(new OnClickListener()
			{
				public final void onClick(View view)
				{
					UserHomeActivity.Companion companion = UserHomeActivity.Companion;
					Context context = CircleHomeItemFooterLayout.this.getContext();
					// userId is captured as final, so a tap opens the profile of the user passed
					// to this bind call.
					companion.start(context, userId);
				}
			}));
		}
		else
		{
			SimpleDraweeView headerImg = (SimpleDraweeView)this._$_findCachedViewById(AppResources.Id.headerImg);
			headerImg.setImageURI("");
		}

		TextView userNameTv = (TextView)this._$_findCachedViewById(AppResources.Id.userNameTv);
		userNameTv.setText((CharSequence)userNick);
		TextView userNameClickTv = (TextView)this._$_findCachedViewById(AppResources.Id.userNameTv);
		userNameClickTv.setOnClickListener((View.OnClickListener)(new OnClickListener()
		{
			public final void onClick(View view)
			{
				UserHomeActivity.Companion companion = UserHomeActivity.Companion;
				Context context = CircleHomeItemFooterLayout.this.getContext();
				companion.start(context, userId);
			}
		}));
		TextView tvTime = (TextView)this._$_findCachedViewById(AppResources.Id.tvTime);
		tvTime.setText((CharSequence)time);
		// The like row shows only for positive counts: 3 shows "3" and 0 hides the row. The
		// comment count is always shown, even when it is 0.
		if(likeCount > 0)
		{
			LinearLayout llLike = (LinearLayout)this._$_findCachedViewById(AppResources.Id.llLike);
			llLike.setVisibility(VISIBLE);
			TextView tvLikeCount = (TextView)this._$_findCachedViewById(AppResources.Id.tvLikeCount);
			tvLikeCount.setText((CharSequence)String.valueOf(likeCount));
		}
		else
		{
			LinearLayout llLike = (LinearLayout)this._$_findCachedViewById(AppResources.Id.llLike);
			llLike.setVisibility(GONE);
		}

		TextView tvCommentCount = (TextView)this._$_findCachedViewById(AppResources.Id.tvCommentCount);
		tvCommentCount.setText((CharSequence)String.valueOf(commentCount));
	}
}

/*
 * Member row with an avatar and a nickname. Both views are looked up in onFinishInflate, so the
 * row must come from XML inflation before setData is called.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.R;
import com.braretix.meite.data.MemberInfoListData;

public class MemberItemLayout extends RelativeLayout {
	/**
	 * Both fields stay null until onFinishInflate runs.
	 */
	private SimpleDraweeView avatarImg;
	private TextView nameTv;

	public MemberItemLayout(Context context) {
		super(context);
	}

	public MemberItemLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MemberItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		avatarImg = (SimpleDraweeView) findViewById(R.id.member_img);
		nameTv = (TextView) findViewById(R.id.member_name_tv);
	}

	public void setData(MemberInfoListData.MemberInfoBean bean) {
		nameTv.setText(bean.getNickName());

	}
}

/*
 * Header of the measurement report showing the user's avatar, nickname, score, state text and
 * weighing time. onFinishInflate binds the child views and sets a font loaded from assets on the
 * score text. initUi then fills them from MeasureReportData and, when getScaleData() is 1,
 * switches to a compact layout.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.picker.DensityUtil;
import com.braretix.meite.R;
import com.braretix.meite.data.MeasureReportData;

public class MeasureHeadView extends RelativeLayout {


    LinearLayout measure_head_ll;
    SimpleDraweeView simpleDraweeView;
    TextView mNametv;
    TextView mPercentTv;
    TextView mStateTv;
    TextView mTimeTv;
    LinearLayout measure_percent_ll;

    public MeasureHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        measure_head_ll = (LinearLayout) findViewById(R.id.measure_head_ll);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.measure_img);
        mNametv = (TextView) findViewById(R.id.measure_name_tv);
        mPercentTv = (TextView) findViewById(R.id.measure_percent_tv);
        measure_percent_ll = (LinearLayout) findViewById(R.id.measure_percent_ll);
        mStateTv = (TextView) findViewById(R.id.measure_state_tv);
        mTimeTv = (TextView) findViewById(R.id.measure_time_tv);
        // Only the score text gets the asset font, and createFromAsset reads the font anew for
        // each inflated header.
        mPercentTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts.ttf"));

    }

    public void initUi(MeasureReportData measureReportData) {
        if (measureReportData == null) {
            return;
        }
        MeasureReportData.UserInfoBean userInfoBean = measureReportData.getUserInfo();
        // A null or empty head URL falls back to a fixed Fresco resource URI, so the avatar is not
        // left blank.
        if (TextUtils.isEmpty(userInfoBean.getHeadUrl())) {
            simpleDraweeView.setImageURI("res:///2131492987");
        } else {
            simpleDraweeView.setImageURI(userInfoBean.getHeadUrl());
        }
        mNametv.setText(userInfoBean.getNickName());
        mPercentTv.setText(userInfoBean.getScore());
        mStateTv.setText(userInfoBean.getDesc());
        mTimeTv.setText("称重时间 " + userInfoBean.getWeightTime());
        // With scale data 1, the score block and state text are hidden, and the name shrinks to
        // 14sp and moves down 7dp; the cast requires the name view's parent to be a LinearLayout.
        if (measureReportData.getScaleData() == 1) {
            measure_percent_ll.setVisibility(GONE);
            mStateTv.setVisibility(GONE);
            mNametv.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNametv.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 7);
            mNametv.setLayoutParams(layoutParams);
        }


    }


}

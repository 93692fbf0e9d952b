/*
 * Draws the expanded scale for one body measurement as three stacked rows that initUi fills:
 * boundary value labels, colored bands separated by dashed lines, and level names. onFinishInflate
 * must run first, because it binds the row containers and builds the shared weight params that
 * initUi uses. initUi also picks the badge icon for the band at the given position and reports it
 * through the ChangeBgTv callback. MeasureItemView reads the band and separator widths back
 * through the getters and places its marker in the seekbar row.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.meite.R;
import com.braretix.meite.data.MeasureReportData;
import com.braretix.meite.utils.AppConfig;

public class FeGeView extends LinearLayout implements View.OnClickListener {
    LinearLayout fe_ge_tag_layout;
    LinearLayout fe_ge_line_layout;
    LinearLayout fe_ge_tag_name_layout;
    LinearLayout.LayoutParams mTabParams;
    LinearLayout fe_ge_seekbar_layout;
    /**
     * Callback from the last initUi call; it receives the badge icon id, or 0 when no band case
     * matched.
     */
    MeasureItemView.ChangeBgTv changeBgTv;

    public FeGeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Row where MeasureItemView adds its marker image; it stays empty until the panel is first
     * expanded.
     */
    public LinearLayout getFeGeSeekbarLayout() {
        return fe_ge_seekbar_layout;
    }

    /**
     * Children alternate band, separator, band, so child 0 is a band and child 1 a separator
     * whenever there are at least two levels; the marker math reads their measured widths.
     */
    public LinearLayout getFe_ge_line_layout() {
        return fe_ge_line_layout;
    }

    /**
     * Looked up with findViewById on every call rather than cached in onFinishInflate.
     */
    public RelativeLayout getFegeRl() {
        return (RelativeLayout) findViewById(R.id.fe_ge_rl);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        fe_ge_tag_layout = (LinearLayout) findViewById(R.id.fe_ge_tag_layout);
        fe_ge_line_layout = (LinearLayout) findViewById(R.id.fe_ge_line_layout);
        fe_ge_seekbar_layout = (LinearLayout) findViewById(R.id.fe_ge_seekbar_layout);
        fe_ge_tag_name_layout = (LinearLayout) findViewById(R.id.fe_ge_tag_name_layout);
        // Zero width with weight 1 gives every level name an equal share of its row; the same
        // params object is reused for all of those labels.
        mTabParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTabParams.weight = 1f;

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * seekbarColorPostion is the band index the measured value falls in; the band built at that
     * index decides which badge icon is reported.
     */
    public void initUi(MeasureReportData.ScaleInfoBean.MeasureInfo measureInfo, MeasureItemView.ChangeBgTv changeBgTv, int seekbarColorPostion) {
        this.changeBgTv = changeBgTv;
        // An invisible half-weight spacer comes first and another follows each boundary label, so
        // with n boundaries the tag row weighs n + 0.5, e.g. 2.5 for boundaries 18.5 and 24.
        TextView tv11 = new TextView(getContext());
        tv11.setBackgroundColor(Color.parseColor("#FBA755"));
        tv11.setHeight(3);
        tv11.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                10));
        layoutParams1.weight = 0.5f;
        layoutParams1.gravity = Gravity.CENTER;
        fe_ge_tag_layout.addView(tv11, layoutParams1); //为了把tagview和横线一样的长
        LinearLayout.LayoutParams layoutParams01 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams01.weight = 0.5f;
        for (int i = 0; i < measureInfo.getRange().size(); i++) {
            float text = measureInfo.getRange().get(i);
            DashTvView dashTvView = new DashTvView(getContext());
            // The float boundary is concatenated with the unit, e.g. 18.5 and kg give 18.5kg,
            // while a whole boundary prints with a trailing .0, e.g. 24.0kg.
            dashTvView.initializeData(text + measureInfo.getUnit());
            dashTvView.setGravity(Gravity.CENTER);
            fe_ge_tag_layout.addView(dashTvView, layoutParams01);

            TextView tv1 = new TextView(getContext());
            tv1.setBackgroundColor(Color.parseColor("#FBA755"));
            tv1.setHeight(3);
            tv1.setVisibility(INVISIBLE);
            fe_ge_tag_layout.addView(tv1, layoutParams1); //为了把tagview和横线一样的长
        }


        // Stays 0 unless the band at seekbarColorPostion has a case below; 0 is passed on, and
        // MeasureItemView's callback ignores it.
        int bgTvResId = 0;
        for (int i = 0; i < measureInfo.getLevelNames().size(); i++) {
            TextView dashTv = new TextView(getContext());
            dashTv.setHeight(5);
            // Width 0 with weight 0.8 lets bands share the row with 0.2-weight separators; with L
            // levels the row weighs 0.8L + 0.2(L - 1), e.g. 2.8 for three levels.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                    5));
            LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams0.weight = 0.8f;
            layoutParams0.gravity = Gravity.CENTER;
            //体重，肌肉，骨量，水分，基础代谢 的名称对应颜色重此开始
            if (AppConfig.BodyMetric.Weight.label.equals(measureInfo.getTypeStr()) ||
                    AppConfig.BodyMetric.Muscle.label.equals(measureInfo.getTypeStr()) ||
                    AppConfig.BodyMetric.Bone.label.equals(measureInfo.getTypeStr()) ||
                    AppConfig.BodyMetric.Water.label.equals(measureInfo.getTypeStr()) ||
                    AppConfig.BodyMetric.BMR.label.equals(measureInfo.getTypeStr())) {
                // This group colors only indices 0 to 2, and the icon chosen for the marked band
                // matches that band's color; a fourth level name would get a band with no
                // background color.
                switch (i) {
                    case 0:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_FBA755.hexColor));
                        if (seekbarColorPostion == 0) {
                            bgTvResId = R.mipmap.icon_fba755;
                        }
                        break;
                    case 1:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_60D473.hexColor));
                        if (seekbarColorPostion == 1) {
                            bgTvResId = R.mipmap.icon_60d473;
                        }
                        break;
                    case 2:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_FA534B.hexColor));
                        if (seekbarColorPostion == 2) {
                            bgTvResId = R.mipmap.icon_fa534b;
                        }
                        break;
                }
                //体重，肌肉，骨量，水分，基础代谢 的名称对应颜色重此结束了

            }
            //内脏脂肪，蛋白质 的名称对应颜色重此开始
            else if (AppConfig.BodyMetric.VisceralFat.label.equals(measureInfo.getTypeStr()) ||
                    AppConfig.BodyMetric.Proteins.label.equals(measureInfo.getTypeStr())
                    ) {
                switch (i) {
                    case 0:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_8FFCC7.hexColor));
                        if (seekbarColorPostion == 0) {
                            bgTvResId = R.mipmap.icon_8ffcc7;
                        }
                        break;
                    case 1:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_60D473.hexColor));
                        if (seekbarColorPostion == 1) {
                            bgTvResId = R.mipmap.icon_60d473;
                        }
                        break;
                    case 2:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_FA534B.hexColor));
                        if (seekbarColorPostion == 2) {
                            bgTvResId = R.mipmap.icon_fa534b;
                        }
                        break;
                }
            }
            //内脏脂肪，蛋白质 的名称对应颜色重此结束了
            //BMI，脂肪 的颜色开始
            else if (AppConfig.BodyMetric.BMI.label.equals(measureInfo.getTypeStr())
                    || AppConfig.BodyMetric.Fat.label.equals(measureInfo.getTypeStr())) {
                // BMI and Fat color five bands, indices 0 to 4; a type string outside all three
                // groups gets uncolored bands and a 0 icon id.
                switch (i) {
                    case 0:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_AEFAEE.hexColor));
                        if (seekbarColorPostion == 0) {
                            bgTvResId = R.mipmap.icon_aefaee;
                        }
                        break;
                    case 1:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_8FFCC7.hexColor));
                        if (seekbarColorPostion == 1) {
                            bgTvResId = R.mipmap.icon_8ffcc7;
                        }
                        break;
                    case 2:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_60D473.hexColor));
                        if (seekbarColorPostion == 2) {
                            bgTvResId = R.mipmap.icon_60d473;
                        }
                        break;
                    case 3:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_FA534B.hexColor));
                        if (seekbarColorPostion == 3) {
                            bgTvResId = R.mipmap.icon_fa534b;
                        }
                        break;
                    case 4:
                        dashTv.setBackgroundColor(Color.parseColor(AppConfig.ColorScheme.S_FF2525.hexColor));
                        if (seekbarColorPostion == 4) {
                            bgTvResId = R.mipmap.icon_ff2525;
                        }
                        break;
                }
                //BMI，脂肪 的颜色结束
            }

            fe_ge_line_layout.addView(dashTv, layoutParams);


            // Separators go only between bands, none after the last, which keeps the band,
            // separator alternation that the width reads depend on.
            if (i != measureInfo.getLevelNames().size() - 1) {
                LinearLayout.LayoutParams cd33 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                cd33.weight = 0.2f;
                DashLineView cd = new DashLineView(getContext());
                cd.setGravity(Gravity.CENTER);
                fe_ge_line_layout.addView(cd, cd33);
            }
        }

        // Called after all bands are built, so the callback receives the icon for the marked band,
        // or 0 when that position had no case.
        if (changeBgTv != null) {
            changeBgTv.updateBgTv(bgTvResId);
        }


        // Level names fill their own row, each taking an equal share through mTabParams.
        for (String text : measureInfo.getLevelNames()) {
            DashTvView dashTvView = new DashTvView(getContext());
            dashTvView.setGravity(Gravity.CENTER);
            dashTvView.initializeData(text);
            fe_ge_tag_name_layout.addView(dashTvView, mTabParams);
        }
    }
}

/*
 * Shows one body metric as a collapsible row: a header with icon, title, value, unit and level
 * badge, plus an expandable FeGeView scale with a face marker. The row stays hidden until initUi
 * gets data with at least two range boundaries. initUi then finds the band the value falls in and
 * passes it to FeGeView together with the ChangeBgTv callback that sets the badge background. It
 * also stores fegeL and fegeZong, whose ratio is the share of that band the value covers. Tapping
 * the header toggles collapse and expansion, and each expansion posts measureFege, which adds the
 * marker once, placed from measured band widths.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.util.ListUtil;
import com.obdeno.common.widget.picker.DensityUtil;
import com.braretix.meite.R;
import com.braretix.meite.data.MeasureReportData;
import com.braretix.meite.utils.AppConfig;

public class MeasureItemView extends LinearLayout implements View.OnClickListener {
    ImageView measure_item_icon;
    TextView measure_type_tv;
    TextView measure_value_tv;
    TextView measure_unit_tv;
    TextView measure_level_tv;
    RelativeLayout measure_report_item_rl_head;
    ImageView iv_about;
    LinearLayout line_xuxian_ll;
    FeGeView fe_ge_layout;
    TextView measure_desc_tv;
    /**
     * INIT before initUi, MORE when collapsed, ALL when expanded; a header tap expands only from
     * MORE, so taps before initUi just run the collapse path.
     */
    private AppConfig.LoadState mLineType = AppConfig.LoadState.INIT;
    /**
     * Read in measureFege from the first two children of the line row; both stay 0 until then.
     */
    int fegeLineWidth = 0; //横线长度
    int fegeDashWidth = 0; //虚线宽度
    /**
     * Starts at -1; initUi sets it by scanning the boundaries, and it is -1 afterwards only when
     * there are no level names.
     */
    int seekbarColorPostion = -1; //数值所在区间的位置
    /**
     * Value's offset into its band (fegeL) and that band's span (fegeZong); measureFege shifts the
     * marker by their ratio of one band width.
     */
    float fegeL = 0;
    float fegeZong = 0;
    /**
     * Top of the scale: last boundary plus the truncated first boundary, raised to the value when
     * the value reaches it.
     */
    float maxSeekValue = 0;

    public MeasureItemView(Context context) {
        super(context);
        initializeView();
    }

    public MeasureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public MeasureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        setOrientation(HORIZONTAL);
        // Hidden from construction, so the row stays out of view unless initUi finds usable data.
        setVisibility(GONE);
    }

    /**
     * Read later by measureFege and hidDescTv; initUi(null) leaves it null.
     */
    MeasureReportData.ScaleInfoBean.MeasureInfo measureInfo;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        measure_item_icon = (ImageView) findViewById(R.id.measure_item_icon);
        measure_type_tv = (TextView) findViewById(R.id.measure_type_tv);
        measure_value_tv = (TextView) findViewById(R.id.measure_value_tv);
        measure_value_tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts.ttf"));
        measure_unit_tv = (TextView) findViewById(R.id.measure_unit_tv);
        measure_level_tv = (TextView) findViewById(R.id.measure_level_tv);
        measure_report_item_rl_head = (RelativeLayout) findViewById(R.id.measure_report_item_rl_head);
        iv_about = (ImageView) findViewById(R.id.iv_about);
        line_xuxian_ll = (LinearLayout) findViewById(R.id.line_xuxian_ll);
        measure_report_item_rl_head.setOnClickListener(this);
        fe_ge_layout = (FeGeView) findViewById(R.id.fe_ge_layout);
        measure_desc_tv= (TextView) findViewById(R.id.measure_desc_tv);

        // The scale and description start hidden, and initUi ends by collapsing again as well.
        fe_ge_layout.setVisibility(GONE);
        measure_desc_tv.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_report_item_rl_head:
                // Expanding switches to the up arrow, shows the scale and description, and posts
                // marker placement; any other state collapses.
                if (mLineType == AppConfig.LoadState.MORE) {
                    mLineType = AppConfig.LoadState.ALL;
                    iv_about.setImageResource(R.mipmap.xiangshang);
                    fe_ge_layout.setVisibility(VISIBLE);
                    measureFege();
                    hidDescTv();
                } else {
                    hideFeGeLayout();
                }
                break;
        }
    }

    private void hideFeGeLayout() {
        mLineType = AppConfig.LoadState.MORE;
        iv_about.setImageResource(R.mipmap.xiangxia);
        fe_ge_layout.setVisibility(GONE);
        measure_desc_tv.setVisibility(GONE);
    }

    private void measureFege(){
        // Posted so the widths read below come from a layout pass that includes the panel just
        // made visible; before that pass the hidden children can still measure 0.
        fe_ge_layout.post(new Runnable() {
            @Override
            public void run() {
                //计算横线的长度
                if (fe_ge_layout.getFeGeSeekbarLayout().getChildCount() < 1) {
                    // The child-count guard keeps repeated expansions from adding a second marker;
                    // with a single level the loop never reaches child 1, so the dash width keeps
                    // its previous value.
                    for (int i = 0; i < fe_ge_layout.getFe_ge_line_layout().getChildCount(); i++) {
                        View view = fe_ge_layout.getFe_ge_line_layout().getChildAt(i);
                        if (i == 0) {
                            fegeLineWidth = view.getMeasuredWidth();
                        }
                        if (i == 1) {
                            fegeDashWidth = view.getMeasuredWidth();
                            break;
                        }
                    }
                    ImageView imageView = new ImageView(getContext());
                    // No marker is added when the position lies outside the level names, e.g. -1
                    // when there are none.
                    if (seekbarColorPostion < measureInfo.getLevelNames().size() && seekbarColorPostion >= 0) {
                        // The xiaolian image is used for levels named 标准 or 优秀 and the kulian
                        // image for any other level.
                        if ("标准".equals(measureInfo.getLevelNames().get(seekbarColorPostion)) ||
                                "优秀".equals(measureInfo.getLevelNames().get(seekbarColorPostion))
                                ) {
                            imageView.setImageResource(R.mipmap.xiaolian);
                        } else {
                            imageView.setImageResource(R.mipmap.kulian);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        layoutParams.leftMargin = 10;

                        // In band 0 the margin is the covered fraction of one band width plus
                        // 12dp, e.g. value 15, first boundary 18.5 and 200px bands give 162px plus
                        // 12dp.
                        if (seekbarColorPostion == 0) {
                            layoutParams.leftMargin = (int) ((fegeL / fegeZong) * fegeLineWidth) + DensityUtil.dip2px(getContext(), 12);
                        } else if (measureInfo.getValue() >= maxSeekValue) {
                            layoutParams.leftMargin = seekbarColorPostion * (fegeLineWidth + fegeDashWidth) + fegeLineWidth - DensityUtil.dip2px(getContext(), 8);
                        } else {
                            layoutParams.leftMargin = (int) ((fegeL / fegeZong) * fegeLineWidth + (seekbarColorPostion) *
                                    (fegeLineWidth + fegeDashWidth)) + DensityUtil.dip2px(getContext(), 12);
                        }


                        fe_ge_layout.getFeGeSeekbarLayout().addView(imageView, layoutParams);
                    }
                }

            }
        });
    }

    public void initUi(MeasureReportData.ScaleInfoBean.MeasureInfo measureInfo) {
        // Stored before the null check, so a null call clears it and leaves the row's visibility
        // unchanged.
        this.measureInfo = measureInfo;
        if (measureInfo == null) {
            return;
        }
        setVisibility(VISIBLE);
        String s = "";
        int iconID = 0;

        // An unmatched type string leaves the title empty and the icon as inflated.
        if (AppConfig.BodyMetric.Weight.label.equals(measureInfo.getTypeStr())) {
            s = "体重";
            iconID = R.mipmap.icon_weight_gray;
        } else if (AppConfig.BodyMetric.BMI.label.equals(measureInfo.getTypeStr())) {
            s = "BMI";
            iconID = R.mipmap.icon_bmi;
        } else if (AppConfig.BodyMetric.Muscle.label.equals(measureInfo.getTypeStr())) {
            s = "肌肉";
            iconID = R.mipmap.icon_jirou;
        } else if (AppConfig.BodyMetric.Water.label.equals(measureInfo.getTypeStr())) {
            s = "水分";
            iconID = R.mipmap.icon_shuifen;
        } else if (AppConfig.BodyMetric.BMR.label.equals(measureInfo.getTypeStr())) {
            s = "基础代谢";
            iconID = R.mipmap.icon_jichudaixie;
        } else if (AppConfig.BodyMetric.VisceralFat.label.equals(measureInfo.getTypeStr())) {
            s = "内脏脂肪";
            iconID = R.mipmap.icon_neizangzhifang;
        } else if (AppConfig.BodyMetric.Bone.label.equals(measureInfo.getTypeStr())) {
            s = "骨量";
            iconID = R.mipmap.icon_guliang;
        } else if (AppConfig.BodyMetric.Proteins.label.equals(measureInfo.getTypeStr())) {
            s = "蛋白质";
            iconID = R.mipmap.icon_danbaizhi;
        } else if (AppConfig.BodyMetric.Fat.label.equals(measureInfo.getTypeStr())) {
            s = "脂肪";
            iconID = R.mipmap.icon_zhifang;
        }
        if (iconID != 0) { // 有对应图标才设置
            measure_item_icon.setImageResource(iconID);
        }
        // With fewer than 2 boundaries the row is hidden again and its texts are not set.
        if (measureInfo.getRange().size() <= 1) { // 区间数值至少2个才显示
            setVisibility(GONE);
            return;
        }
        // intValue truncates, so a first boundary of 18.5 counts as 18; with boundaries 18.5 and
        // 24 the top becomes 24 + 18 = 42.
        int minValue = measureInfo.getRange().get(0).intValue(); //最小具体数值
        maxSeekValue = measureInfo.getRange().get(measureInfo.getRange().size() - 1).intValue() + minValue; // 最大具体数值 上限 + 下限

        // A value of 50 lifts the top to 50, which later selects the at-the-top marker case.
        if (measureInfo.getValue() >= maxSeekValue) {
            maxSeekValue = measureInfo.getValue();
        }
        // Takes the first boundary the value does not exceed, so a value equal to a boundary stays
        // in the lower band: 22 or 24 with boundaries 18.5 and 24 give position 1.
        for (int i = 0; i < measureInfo.getRange().size(); i++) {
            if (measureInfo.getValue() <= measureInfo.getRange().get(i)) {
                seekbarColorPostion = i;
                break;
            }
        }
        if (seekbarColorPostion == -1) { //数值超过了所有区间值
            // With three level names, a value above every boundary lands on index 2; with no level
            // names the index becomes -1.
            seekbarColorPostion = measureInfo.getLevelNames().size() - 1;
        }
        // The scale views are created here while the panel is still hidden, and their widths are
        // read only after an expansion.
        fe_ge_layout.initUi(measureInfo, changeBgTv, seekbarColorPostion);

        if (seekbarColorPostion <= 0) { //点的位置是第一个区间或者没有找到区间，就显示第一个区间
            // Band 0 is measured from zero: value 15 with first boundary 18.5 gives fegeL 15 over
            // fegeZong 18.5.
            fegeZong = measureInfo.getRange().get(0);
            fegeL = measureInfo.getValue();
        } else if (measureInfo.getValue() >= maxSeekValue || seekbarColorPostion == measureInfo.getLevelNames().size() - 1) {
            //已经超过或者等于最大值or是最后一个区间，所以就要算另外方式
            int fegeLength = measureInfo.getRange().size();
            // For the last band the span runs from the last boundary to the scale top, e.g. value
            // 50 with last boundary 24 gives 26 over 26, a full band.
            fegeZong = maxSeekValue - measureInfo.getRange().get(fegeLength - 1);
            fegeL = measureInfo.getValue() - measureInfo.getRange().get(fegeLength - 1);
        } else {
            // A middle band spans two neighbouring boundaries, e.g. value 22 between 18.5 and 24
            // gives 3.5 over 5.5.
            fegeZong = measureInfo.getRange().get(seekbarColorPostion) - measureInfo.getRange().get(seekbarColorPostion - 1);
            fegeL = measureInfo.getValue() - measureInfo.getRange().get(seekbarColorPostion - 1);
        }
        measure_type_tv.setText(s == null ? "" : s);
        measure_unit_tv.setText(measureInfo.getUnit());
        measure_level_tv.setText(measureInfo.getName()); //区间名称
        measure_value_tv.setText(measureInfo.getValue() + ""); //测量数值
        //单独的描述
        hidDescTv();
        hideFeGeLayout();

    }

    /**
     * Implemented by the changeBgTv field below and passed to FeGeView.initUi, which calls it once
     * after building the bands.
     */
    interface ChangeBgTv {
        void updateBgTv(int bgTvResId);
    }

    ChangeBgTv changeBgTv = new ChangeBgTv() {
        @Override
        public void updateBgTv(int bgTvResId) {
            // An id of 0 means no band case matched, so the badge keeps its current background.
            if (measure_level_tv != null && bgTvResId != 0) {
                measure_level_tv.setBackgroundResource(bgTvResId);
            }
        }
    };

    private void hidDescTv() {
        // Shows the description when ListUtil reports it non-empty and hides it otherwise; the
        // expand path calls this to reveal the text.
        if (measureInfo != null && ListUtil.isNotEmpty(measureInfo.getDesc())) { //有描述就显示
            measure_desc_tv.setText(measureInfo.getDesc());
            measure_desc_tv.setVisibility(VISIBLE);
        } else { //其它情况都不显示
            measure_desc_tv.setVisibility(GONE);
        }
    }

    public void hideXuXianLine() { //隐藏分割线
        // The null check lets callers use this before inflation has bound the view.
        if (line_xuxian_ll != null) {
            line_xuxian_ll.setVisibility(GONE);
        }
    }

    /**
     * Hides the panel and description but leaves mLineType and the arrow unchanged, so after
     * hiding an expanded row the next header tap runs the collapse branch.
     */
    public void hideFegeView() { //隐藏进度条
        if (fe_ge_layout != null) {
            fe_ge_layout.setVisibility(GONE);
        }
        if (measure_desc_tv != null) {
            measure_desc_tv.setVisibility(GONE);
        }
    }
}

/*
 * Binds one wallet row from a WallectData: an amount, two labels and optional status icons whose
 * look depends on the data's type. Child views are looked up once in onFinishInflate, so setData
 * relies on inflation having completed. setData first resets every property that any type changes
 * and then applies per-type overrides, which keeps a reused row correct across rows of different
 * types.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.meite.R;
import com.braretix.meite.data.WallectData;

public class WallectItemLayout extends LinearLayout {

    private TextView moneyView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView titleStatusView;
    private ImageView subTitleStatusView;


    public WallectItemLayout(Context context) {
        super(context);
    }

    public WallectItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WallectItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches the child views once the XML children exist. These ids must be present in the
     * inflated layout, or the fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        moneyView = ((TextView) findViewById(R.id.moneyTv));
        titleView = ((TextView) findViewById(R.id.titleNameTv));
        subTitleView = ((TextView) findViewById(R.id.subTitleNameTv));
        titleStatusView = ((ImageView) findViewById(R.id.titleStatusImg));
        subTitleStatusView = ((ImageView) findViewById(R.id.subTitleStatusImg));
    }

    public void setData(WallectData data) {

        // Reset alpha, text colours, status icons and subtitle size first, because a reused item
        // may still show a previous type's look. Each case then changes only what differs. The
        // subtitle's visibility is also part of this reset.
        moneyView.setAlpha(1);
        moneyView.setText(data.getNum());

        titleView.setText(data.getFirstStr());
        subTitleView.setText(data.getSecondStr());

        titleView.setTextColor(getResources().getColor(R.color.common_black));
        subTitleView.setTextColor(getResources().getColor(R.color.common_black));
        titleStatusView.setVisibility(View.GONE);
        subTitleStatusView.setVisibility(View.GONE);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subTitleView.setVisibility(View.VISIBLE);
        // Types other than 1, 4 and 5 keep the reset look: black text, no icons and a 16sp
        // subtitle.
        switch (data.getType()) {
            // Type 1 shows both status icons, and a status of 0 picks the first image and dims the
            // amount to 20 percent. Either status being 0 is enough to dim, so a first status of 1
            // with a second status of 0 still gives alpha 0.2.
            case 1: {
                titleStatusView.setVisibility(View.VISIBLE);
                subTitleStatusView.setVisibility(View.VISIBLE);
                if (data.getFirstStatus() == 0) {
                    moneyView.setAlpha(0.2f);
                    titleStatusView.setImageResource(R.mipmap.weidaka3x);
                } else {
                    titleStatusView.setImageResource(R.mipmap.qiandao3x);
                }
                if (data.getSecondStatus() == 0) {
                    moneyView.setAlpha(0.2f);
                    subTitleStatusView.setImageResource(R.mipmap.weidaka3x);
                } else {
                    subTitleStatusView.setImageResource(R.mipmap.qiandao3x);
                }
                break;
            }
            // Type 4 shows no icons, turns the title red and shrinks the subtitle to 14sp.
            case 4: {
                titleView.setTextColor(getResources().getColor(R.color.common_red));
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            }
            // Type 5 uses the title line only. The subtitle and its icon are hidden, and only the
            // first status decides the icon and the dimming.
            case 5: {
                titleStatusView.setVisibility(View.VISIBLE);
                subTitleStatusView.setVisibility(View.GONE);
                subTitleView.setVisibility(View.GONE);
                if (data.getFirstStatus() == 0) {
                    moneyView.setAlpha(0.2f);
                    titleStatusView.setImageResource(R.mipmap.weidaka3x);
                } else {
                    titleStatusView.setImageResource(R.mipmap.qiandao3x);
                }
                break;
            }
        }
    }
}

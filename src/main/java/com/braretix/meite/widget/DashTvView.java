/*
 * A RelativeLayout that inflates dash_layou and shows one string in its dash_value_tv text view.
 * The value "0" hides that text instead of showing it.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.meite.R;

/**
 * 功能描述：节点的数字或者提示
 */
public class DashTvView extends RelativeLayout {

    private TextView dash_value_tv;

    public DashTvView(Context context) {
        super(context);
        initializeView(context);
    }

    public DashTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public DashTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    private void initializeView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.dash_layou, this);
        dash_value_tv = (TextView) findViewById(R.id.dash_value_tv);
    }

    /**
     * The literal-first equals also handles null, which falls through to setText. INVISIBLE keeps
     * the view's space. Visibility is never set back to VISIBLE here, so after "0" later values
     * stay hidden.
     */
    public void initializeData(String string) {
        if ("0".equals(string)) {
            dash_value_tv.setVisibility(INVISIBLE);
        } else {
            dash_value_tv.setText(string);
        }

    }
}

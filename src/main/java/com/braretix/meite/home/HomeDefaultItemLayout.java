/*
 * Settings-style row with an icon, a title, optional right-hand text, a red dot, a right arrow and
 * a right icon. Child views are looked up once in onFinishInflate, so the row must be inflated
 * from XML before any setter runs; constructing it in code leaves the fields null. Setters hide an
 * absent icon or text with GONE but hide the dot with INVISIBLE, so the row keeps its width.
 */
package com.braretix.meite.home;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.meite.R;

public class HomeDefaultItemLayout extends RelativeLayout {
    private TextView redDotView;
    private ImageView iconView;
    private TextView titleView;
    private TextView rightContentView;
    private ImageView rightArrowView;

    public HomeDefaultItemLayout(Context context) {
        super(context);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A non-positive iconRes hides the icon, and an empty or null rightContent hides the right
     * text. The red dot is reset to hidden on every call, so call setRedDotVisible afterwards.
     */
    public void setItem(int iconRes, String title, String rightContent) {
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(title);
        if (TextUtils.isEmpty(rightContent)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(rightContent);
        }
        redDotView.setVisibility(INVISIBLE);
    }

    public void setRedDotVisible(boolean visible) {
        if (visible) {
            redDotView.setVisibility(VISIBLE);
        } else {
            redDotView.setVisibility(INVISIBLE);
        }
    }
    /**
     * Exposes the right-hand TextView for styling the setters do not cover.
     */
    public TextView getRightTv(){
        return rightContentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);

        rightContentView = (TextView) findViewById(R.id.right_content);
        redDotView = (TextView) findViewById(R.id.tv_red_oval);
        rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        rightIconView = (ImageView) findViewById(R.id.right_icon);

    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRightArrowVisible(int visible) {
        rightArrowView.setVisibility(visible);
    }

    public void setRightContent(String content) {
        if (TextUtils.isEmpty(content)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(content);
        }
    }

    /**
     * color is a color resource id, resolved through getResources(), not an ARGB value.
     */
    public void setRightContentColor(@ColorRes int color) {
        rightContentView.setTextColor(getResources().getColor(color));
    }

    private ImageView rightIconView;

    public void setRightIcoVisible(int visible) {
        rightIconView.setVisibility(visible);
    }

    /**
     * Makes the right icon visible as well as setting its image.
     */
    public void setRightIcon(int resid) {
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageResource(resid);
    }

}

/*
 * Builds, in code, a centred vertical block of one 120dp image and two text lines, and fills it
 * through initUi. The constructors all end in the three-argument one, which creates the children
 * in the order image, first line, second line, so they stack in that order on screen.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The measurement report's footer when only weight and BMI were measured: an image and two lines
 * of text from the report.
 */
public class NothingDataItemView extends LinearLayout {
    private final SimpleDraweeView imageView;
    private final TextView text1View;
    private final TextView text2View;

    public NothingDataItemView(Context context) {
        this(context, null);
    }

    public NothingDataItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingDataItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are given in dp and converted with the screen density; for example, at density 3
        // the image is 360 by 360 pixels and each padding is 60 pixels.
        float dp = context.getResources().getDisplayMetrics().density;
        setPadding(0, (int) (20 * dp), 0, (int) (20 * dp));
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams((int) (120 * dp), (int) (120 * dp)));
        text1View = line(context, 16, Color.parseColor("#333333"));
        text2View = line(context, 13, Color.parseColor("#999999"));
    }

    /**
     * Creates a centred, wrap-content text line with the given sp size and colour and an 8dp gap
     * above it, then appends it to this layout. Because it appends, the order of the calls fixes
     * the order of the lines.
     */
    private TextView line(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(view, params);
        return view;
    }

    /** Shows the two texts and the image; an empty part is hidden. */
    public void initUi(String text1, String text2, String imgUrl) {
        text1View.setText(text1);
        text1View.setVisibility(TextUtils.isEmpty(text1) ? GONE : VISIBLE);
        text2View.setText(text2);
        text2View.setVisibility(TextUtils.isEmpty(text2) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageURI(imgUrl);
        }
        // The whole view is made visible here as well, so it shows even if it was hidden before
        // this call.
        setVisibility(VISIBLE);
    }
}

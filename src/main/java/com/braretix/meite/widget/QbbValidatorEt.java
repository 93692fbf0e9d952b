/*
 * Lays out a horizontal row made of a single-line phone-number EditText and a clear icon. The
 * icon's visibility is set only by the text watcher, so it follows every text change, whether
 * typed or set from code. Clicking the icon empties the field, and the same watcher then hides the
 * icon again.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Phone number field with a delete icon that shows while there is text and clears it.
 */
public class QbbValidatorEt extends LinearLayout {
    private final EditText editText;
    private final ImageView delIv;

    public QbbValidatorEt(Context context) {
        this(context, null);
    }

    public QbbValidatorEt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QbbValidatorEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Input is capped at 11 characters; longer pasted text, or text set from code, is cut by
        // this filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHint("请输入手机号");
        editText.setBackground(null);
        editText.setSingleLine();
        // Zero width with weight 1 lets the field take all the width the icon does not use.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        delIv = new ImageView(context);
        delIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        delIv.setContentDescription("清除");
        // The icon starts hidden because the field starts empty.
        delIv.setVisibility(GONE);
        delIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(delIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delIv.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Gives callers the inner EditText, for example to read the number or to attach their own
     * listeners.
     */
    public EditText getQbbValidatorEt() {
        return editText;
    }

    /** Fills in a phone number, cursor at its end. */
    public void initPhone(String phone) {
        editText.setText(phone);
        // Moving the selection to the text's length puts the caret after the last digit. The
        // filter has already cut the text to at most 11 characters, so this index is always in
        // range.
        editText.setSelection(editText.length());
    }

    /**
     * Hides the icon only until the next text change, when the watcher sets its visibility again.
     */
    public void hideDelIv() {
        delIv.setVisibility(GONE);
    }
}

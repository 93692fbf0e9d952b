/*
 * A TextView used as a countdown button. startTime disables it and shows the remaining seconds
 * followed by a suffix, then re-enables it with completion text when the time runs out. The
 * setters return this so calls can be chained. The length and suffix take effect only if set
 * before startTime, and stop cancels the countdown.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braretix.meite.R;

public class TimeButton extends TextView {
    private long lenght = 60 * 1000;// 默认60s
    private String textafter = "秒后重新获取";
    private String textbefore = "获取验证码";
    private String textComplete = "重新获取";
    private CountDownTimer mCountDownTimer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate() {
        startTime();
    }

    /**
     * Milliseconds. The value is read only when startTime builds the timer, so changing it leaves
     * a running countdown alone.
     */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    public TimeButton setTextAfter(String textafter) {
        this.textafter = textafter;
        return this;
    }

    public TimeButton setTextBefore(String textbefore) {
        this.textbefore = textbefore;
        setText(this.textbefore);
        setTextColor(getResources().getColorStateList(R.color.login_code_selector));
        return this;
    }

    public void startTime() {
        setEnabled(false);
        mCountDownTimer = new CountDownTimer(lenght, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 59400 ms remaining shows as 59 followed by
                // the suffix.
                TimeButton.this.setText(millisUntilFinished / 1000 + textafter);
                TimeButton.this.setTextColor(getResources().getColor(R.color.hint));
            }

            @Override
            public void onFinish() {
                TimeButton.this.setEnabled(true);
                TimeButton.this.setText(textComplete);
                TimeButton.this.setTextColor(getResources().getColorStateList(R.color.login_code_selector));
            }
        }.start();
    }

    /**
     * A cancelled CountDownTimer skips onFinish, so the button stays disabled and keeps its last
     * tick text.
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}

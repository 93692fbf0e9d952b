package com.obdeno.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts down after it was used (e.g. "get SMS code"): disabled while counting,
 * showing the seconds left, then enabled again with its button text.
 */
public class TimeButton extends Button {
    private static final long COUNTDOWN_MS = 60 * 1000;
    private static final String TEXT_COUNTING = "秒后重新获取";
    private String buttonText = "获取验证码";
    private CountDownTimer timer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text shown while not counting, and shows it unless a countdown is running. */
    public void setButtonText(String text) {
        buttonText = text;
        if (timer == null) {
            setText(text);
        }
    }

    public void startCountdown() {
        stopCountdown();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + TEXT_COUNTING);
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                setText(buttonText);
            }
        }.start();
    }

    /** Cancels a running countdown and makes the button usable again. */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setEnabled(true);
            setText(buttonText);
        }
    }
}

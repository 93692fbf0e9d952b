/*
 * Shows a countdown as zero-padded hour, minute and second text views and, when it reaches zero,
 * passes a TokenHolder carrying the category id to c_2.a().e(...). The countdown lives in one
 * static CountDownTimer shared by every instance. setStartSecond starts it only when none is
 * running, and each tick reformats the remaining milliseconds through calcuTime. Finishing, or the
 * static onDestroy, cancels it and clears the field so a later call can start a fresh one.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.a.a.c_2;

import com.braretix.meite.R;
import com.braretix.meite.event.TokenHolder;

public class TimeCountView extends LinearLayout{

    private TextView mHourTv ;//小时
    private TextView mMinuteTv ;//分钟
    private TextView mSecondTv ;//秒

    private String mCateId;

    private long mCurrentMills = -1L;//当前毫秒数


    private final long HOUR = 60 * 60 * 1000;//每小时的毫秒数
    private final long MINUTE = 60 * 1000;///每分钟的毫秒数

    /**
     * Static, so one countdown exists across all instances; null means none is running.
     */
    public static CountDownTimer mTimer;

    /**
     * Holds the raw second count passed to setStartSecond.
     */
    private int mMinute;


    public TimeCountView(Context context) {
        super(context);
    }

    public TimeCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation; until then the text views are null and calcuTime must
        // not run.
        mHourTv = (TextView) findViewById(R.id.hourTv);
        mMinuteTv = (TextView) findViewById(R.id.minuteTv);
        mSecondTv = (TextView) findViewById(R.id.secondTv);
    }

    /**
     * 设置时间
     */
    public void setStartSecond(String cateId,int second){
        this.mMinute = second;
        this.mCateId = cateId;

        // While a countdown runs, a repeat call keeps that countdown and its duration; only
        // mCateId and visibility are updated.
        if (mTimer == null) {
            mTimer = new CountDownTimer(mMinute * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    calcuTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    calcuTime(0);
                    TokenHolder holder = new TokenHolder();
                    holder.setToken(mCateId);
                    c_2.a().e(holder);

                    mTimer.cancel();
                    mTimer = null;
                }
            };
            mTimer.start();
        }
        this.setVisibility(VISIBLE);
    }

    /**
     * 换算时间
     * @param currentMs
     */
    private void calcuTime(long currentMs){
        long millisecond = currentMs;
        if (millisecond <= 0){
            mHourTv.setText("00");
            mMinuteTv.setText("00");
            mSecondTv.setText("00");
        }else{
            // Example: 3,725,000 ms gives hour 1 ("01"), leaves 125,000 for minute 2 ("02"), then
            // 5,000 for second 5 ("05").
            int hour = (int) (millisecond / HOUR);
            String strHour = format(String.valueOf(hour));
            mHourTv.setText(strHour);

            millisecond -= hour * HOUR;
            int minute = (int) (millisecond / MINUTE);
            String strMinute = format(String.valueOf(minute));
            mMinuteTv.setText(strMinute);

            millisecond -= minute * MINUTE;
            int second = (int) (millisecond / 1000);
            String strSecond = second > 0 ? format(String.valueOf(second)) : "00";
            mSecondTv.setText(strSecond);
        }
    }

    private String format(String time){
        // Only single digits are padded, so 100 or more hours show three digits.
        if (time.length() == 1){
            time = "0" + time;
        }
        return time;
    }

    public static void onDestroy(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}

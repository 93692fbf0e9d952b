// Stand-in for GSYVideoPlayer (not served), obfuscated StandardGSYVideoPlayer: the player view with
// a cover (thumb) view and the touch-gesture switches.
package com.i.a.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.i.a.a.e_2;
import com.i.a.e.a.d_2;

public class a_2 extends d_2 {
    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** The cover shown until playback starts; it goes into the layout's thumb container if it has no parent. */
    public void setThumbImageView(View view) {
        if (view.getParent() == null && mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view);
        }
        mThumbImageView = view;
        setStateAndUi(mCurrentState);
    }

    public void setStandardVideoAllCallBack(e_2 callBack) {
        setVideoAllCallBack(callBack);
    }

    /** Whether drags on the small player would seek or change volume and light (kept only). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.mIsTouchWiget = isTouchWiget;
    }

    /** The same for the full-screen player (kept only). */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        this.mIsTouchWigetFull = isTouchWigetFull;
    }
}

// Stand-in for the JieCao player subclass that the SDK kept in the library's package (not served;
// the served jiecaovideoplayer 5.5.4 lacks it): the standard player, which can be told to refuse
// seeking forward past the current play position.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {
    private boolean notAllowFastForward;

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** From now on the seek bar and the drag gesture only go back, never past the play position. */
    public void setNotAllowFastForward() {
        this.notAllowFastForward = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (notAllowFastForward) {
            int duration = getDuration();
            int current = getCurrentPositionWhenPlaying();
            if (duration > 0 && (long) seekBar.getProgress() * duration / 100 > current) {
                seekBar.setProgress((int) ((long) current * 100 / duration));
            }
        }
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (notAllowFastForward && event.getAction() == MotionEvent.ACTION_UP && mChangePosition
                && mSeekTimePosition > getCurrentPositionWhenPlaying()) {
            mChangePosition = false;
            dismissProgressDialog();
        }
        return super.onTouch(v, event);
    }
}

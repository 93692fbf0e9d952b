/*
 * Draws the image through a circular clip sized to the smaller side of the view. The clip path is
 * reused and rebuilt on each draw.
 */
package ai.talbevan.ttcloud.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar image clipped to a circle.
 */
public class TsdCircleImageView extends ImageView {

    private final Path clip = new Path();

    public TsdCircleImageView(Context context) {
        super(context);
    }

    public TsdCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 120 view, r is 60, centred at (100, 60).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // Saving and restoring the canvas limits the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

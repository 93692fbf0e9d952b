/*
 * Hands the touches and image matrix of an AppCompatImageView to a PhotoViewAttacher created in
 * the constructor. The view itself stays on the MATRIX scale type. Calls to setScaleType, the
 * image setters and size changes are forwarded so that the attacher can recompute its matrix.
 */
package com.braretix.meite.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image that can be pinched, double-tapped and dragged; PhotoViewAttacher does the work.
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;
    /**
     * The field has no initializer, so a scale type stored while the superclass constructor runs,
     * before the attacher exists, is kept and applied once the attacher is created.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
        // super is called directly because this class's own setScaleType would pass MATRIX to the
        // attacher instead of setting it on the view.
        super.setScaleType(ScaleType.MATRIX);
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
        }
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    /** The scale type of the image at rest; the view itself always draws through a matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The superclass constructor can call this before the attacher has been created.
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        attacher.setOnOutsidePhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made while the superclass constructor runs.
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the attacher recompute its matrix for the new view size.
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the attacher; the view's own touch handling is not used.
        return attacher.onTouch(event);
    }
}

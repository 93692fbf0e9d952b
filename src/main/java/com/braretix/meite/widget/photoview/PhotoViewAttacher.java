/*
 * Zooms and pans the drawable of an ImageView by setting its image matrix. Two matrices make up
 * what is drawn: baseMatrix places the drawable at rest inside the padded view, and suppMatrix
 * holds the user's zoom and pan on top of it. apply() multiplies them into drawMatrix and hands
 * the result to the view. Events passed to onTouch go to a ScaleGestureDetector and a
 * GestureDetector, and each gesture edits suppMatrix and then calls settle() to recentre or clamp
 * the picture. update() resets both matrices, and it leaves the base as identity until the view
 * has a size and a drawable with a size.
 */
package com.braretix.meite.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoom and pan of a PhotoView: the image rests as its scale type places it (FIT_CENTER unless
 * CENTER_CROP is asked); pinching scales it between 1x and 3x, a double tap switches between 1x
 * and 2x, dragging moves it within its bounds. A single tap reports where on the photo it fell, or
 * that it fell outside.
 */
public class PhotoViewAttacher {
    /**
     * Measured on suppMatrix alone, so 3x is relative to the rest placement, not to the drawable's
     * own pixels.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    /**
     * update treats every type other than CENTER_CROP as a fit.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * The rest placement, rebuilt only by update().
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The gesture zoom and pan, in view coordinates, applied after baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array that getScale fills on each call.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaler = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new zoom to the range 1 to 3, e.g. at 2.5 with a pinch factor of 1.5
                // the target is 3.75, which is clamped to 3.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                // The step that reaches the target from the present zoom, e.g. 3 / 2.5 = 1.2.
                float factor = target / getScale();
                // Scaling about the focus point keeps the spot between the fingers where it is.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                settle();
                return true;
            }
        });
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored during a pinch, so moving two fingers does not pan as well.
                if (!scaler.isInProgress()) {
                    // The detector gives distances as previous minus current position, so they are
                    // negated to move the image with the finger.
                    suppMatrix.postTranslate(-dx, -dy);
                    settle();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01 (a margin for float drift) the tap goes back to 1x, otherwise to 2x:
                // at 1.0 the factor is 2, at 2.6 it is 1 / 2.6, about 0.385.
                float factor = (getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE) / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                settle();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The drawable's bounds as drawn, in view coordinates, or null when there is no
                // drawable.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        // Reports fractions of the shown image, e.g. rect.left 100 and width 400
                        // with a tap at x 300 give 0.5.
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    // Also reached when there is no drawable, because rect is then null.
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoViewAttacher.this.imageView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Passes the long press to the view's own long-click handling.
                PhotoViewAttacher.this.imageView.performLongClick();
            }
        });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Also drops any zoom, because update() resets suppMatrix.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsidePhotoTapListener = listener;
    }

    /** Places the image at rest again, for a new drawable, size or scale type. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The drawable is fitted into the area inside the padding.
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // A drawable or view without a size would divide by zero, so these cases keep the identity
        // base.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // For a 1000x500 drawable in a 400x400 view, crop takes max(0.4, 0.8) = 0.8, giving
            // 800x400 shifted by (-200, 0), and fit takes 0.4, giving 400x200 shifted by (0, 100).
            float scale = scaleType == ImageView.ScaleType.CENTER_CROP
                    ? Math.max(viewWidth / width, viewHeight / height)
                    : Math.min(viewWidth / width, viewHeight / height);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
        }
        apply();
    }

    boolean onTouch(MotionEvent event) {
        // This is decided again on every event, so the parent may intercept again once the zoom is
        // back to 1x with one finger.
        if (imageView.getParent() != null) {
            // Zoomed in, drags move the photo rather than the pager around it.
            imageView.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // The scale detector runs first, so isInProgress is current when the gesture detector
        // reports a scroll.
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // Every event is consumed.
        return true;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // No rotation is ever posted and both axes scale alike, so the x scale of suppMatrix is
        // the zoom.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        // Returns the shared field, which the next call overwrites.
        return displayRect;
    }

    /** Keeps the photo on screen: centred along an axis where it is smaller, edge to edge where larger. */
    private void settle() {
        // Applying first makes the display rect reflect the latest edit of suppMatrix.
        apply();
        RectF rect = getDisplayRect();
        if (rect == null) return;
        // Uses the full view size, padding included, unlike update().
        float viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
        suppMatrix.postTranslate(offset(rect.left, rect.right, viewWidth), offset(rect.top, rect.bottom, viewHeight));
        // The correction was posted to suppMatrix, so the draw matrix has to be rebuilt and set
        // again.
        apply();
    }

    private static float offset(float start, float end, float size) {
        // A span of 200 starting at 50 in a size of 400 gets (400 - 200) / 2 - 50 = 50 and moves
        // to start at 100; a larger span at -500..300 gets 400 - 300 = 100 through the third case.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}

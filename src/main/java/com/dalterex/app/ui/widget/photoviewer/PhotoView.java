/*
 * Shows a bitmap through an image matrix: resetZoom sets a base transform that fits and centres
 * it, and pinches and drags are added on top. zoom tracks the pinch factor relative to that fitted
 * size, clamped between 1 and MAX_ZOOM, and after each gesture applyMatrix recentres the photo or
 * closes gaps at its edges. While zoomed it also asks the parent not to intercept touches.
 * resetZoom runs on a new photo, a size change, a fit toggle and a double tap, and
 * isLeftEdge/isRightEdge test where the mapped photo's edges sit in the view.
 */
package com.dalterex.app.ui.widget.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

/**
 * Shows one photo fitted to the view (never enlarged past maxInitialScale at first), with pinch
 * zoom up to 4x and dragging while zoomed. A double tap resets the zoom.
 */
public class PhotoView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Bitmap photo;
    /**
     * The cap on the fitted scale; at 1 a photo smaller than the view is shown at its own size
     * instead of being enlarged.
     */
    private float maxInitialScale = 1f;
    private float savedInitialScale = 1f;
    private boolean fitToScreen;
    /**
     * The fit scale worked out by resetZoom, which zoom multiplies.
     */
    private float baseScale = 1f;
    private float zoom = 1f;
    private boolean zoomEnabled = true;
    private PlayerControllerGestureLayout.ScaleListener scaleListener;
    /** The url of the picture shown, so that it is not decoded again. */
    public String loadedUrl;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at zoom 2 a pinch factor of 3 aims for 6, which is clamped to 4, so the
                // matrix is scaled by 2 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = target / zoom;
                zoom = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (scaleListener != null) {
                    scaleListener.onScale(detector, 0, zoom, false);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed, but the event is consumed either way.
                if (zoom > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        setImageBitmap(bitmap);
        resetZoom();
    }

    public void setMaxInitialScale(float scale) {
        maxInitialScale = scale;
    }

    public void setOnScaleListener(PlayerControllerGestureLayout.ScaleListener listener) {
        scaleListener = listener;
    }

    /** Fits the whole picture to the view, enlarging a small one past maxInitialScale. */
    public void setFitToScreen(boolean fit) {
        if (fit && !fitToScreen) {
            // The cap is saved only on the change from off to on, so repeated calls cannot
            // overwrite the saved value with MAX_VALUE, and turning the mode off restores it.
            savedInitialScale = maxInitialScale;
            maxInitialScale = Float.MAX_VALUE;
        } else if (!fit && fitToScreen) {
            maxInitialScale = savedInitialScale;
        }
        fitToScreen = fit;
        resetZoom();
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** Back to the photo fitted and centred in the view. */
    public void resetZoom() {
        zoom = 1f;
        matrix.reset();
        // Before layout the matrix stays identity; onSizeChanged reruns this once the view has a
        // size.
        if (photo != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 4000x3000 photo in a 1080x1920 view gets min(1, min(0.27, 0.64)) = 0.27,
            // making it 1080x810, and it is moved down (1920 - 810) / 2 = 555 px.
            baseScale = Math.min(maxInitialScale, Math.min((float) getWidth() / photo.getWidth(),
                    (float) getHeight() / photo.getHeight()));
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((getWidth() - photo.getWidth() * baseScale) / 2f,
                    (getHeight() - photo.getHeight() * baseScale) / 2f);
        }
        setImageMatrix(matrix);
        if (scaleListener != null) {
            // The listener gets a null detector here, since the reset is not part of a pinch.
            scaleListener.onScale(null, 1, zoom, false);
        }
    }

    public void release() {
        setImageDrawable(null);
        photo = null;
    }

    /** Whether the photo's left edge is in view, so a drag to the right can turn the page. */
    public boolean isLeftEdge(float x, float y) {
        RectF rect = photoRect();
        // The 1 px margin absorbs float error; with no photo the method reports the edge as
        // reached.
        return rect == null || rect.left >= -1f;
    }

    public boolean isRightEdge(float x, float y) {
        RectF rect = photoRect();
        return rect == null || rect.right <= getWidth() + 1f;
    }

    private RectF photoRect() {
        if (photo == null) return null;
        RectF rect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the zoomed photo covering the view where it is larger than it, centred where not. */
    private void applyMatrix() {
        RectF rect = photoRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            // On each axis a photo no larger than the view is centred; a larger one has any gap at
            // the start or end closed. With view width 1080 and the photo at left 50, width 2000,
            // dx is -50.
            if (rect.width() <= getWidth()) dx = (getWidth() - rect.width()) / 2f - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < getWidth()) dx = getWidth() - rect.right;
            if (rect.height() <= getHeight()) dy = (getHeight() - rect.height()) / 2f - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < getHeight()) dy = getHeight() - rect.bottom;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
        // Touch interception is given back to the parent once the zoom is back to 1, so a
        // surrounding pager can swipe again.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom turned off or no photo, touches get the ImageView default handling.
        if (!zoomEnabled || photo == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}

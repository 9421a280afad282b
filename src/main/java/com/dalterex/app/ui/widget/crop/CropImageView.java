/*
 * Keeps a crop window in bitmap pixels and maps it onto the view through a centre-fit matrix,
 * which is rebuilt on every draw and touch. Setting a bitmap, switching the fixed-ratio flag, or
 * changing the ratio while fixed resets the window, either to the whole bitmap or to the largest
 * centred window of that ratio. Touch points go back through the inverse matrix into bitmap
 * pixels: a press near the window's bottom-right corner resizes it, a press inside moves it, and
 * every move is clamped to the bitmap. onDraw dims the area outside the window, outlines the
 * window and draws third lines according to the guideline mode, and getCroppedImage cuts the
 * window out of the bitmap.
 */
package com.dalterex.app.ui.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a crop window over it. The window is kept in bitmap pixels: free, or fixed to an aspect
 * ratio (then it is the largest centred window of that ratio, and resizing keeps the ratio). Dragging inside the
 * window moves it, dragging near a corner resizes it. getCroppedImage cuts the window out of the bitmap.
 */
public class CropImageView extends View {
    /**
     * These are the guideline modes onDraw checks: never shown, shown only while a finger is down,
     * or always shown.
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private int guidelines = GUIDELINES_ON_TOUCH;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    /**
     * 0 means no drag, 1 means moving and 2 means resizing; it is set on the press and cleared
     * when the gesture ends.
     */
    private int dragMode;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropRect();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // A zero or negative ratio is rejected before any field changes, which keeps the divisions
        // in largestWindow and resizeTo defined.
        if (aspectX <= 0 || aspectY <= 0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // In free mode the ratio is only stored; it takes effect when setFixedAspectRatio(true)
        // resets the window.
        if (fixedAspectRatio) {
            resetCropRect();
        }
    }

    /** The crop window in bitmap pixels. */
    public RectF getCropRect() {
        // A copy is returned, so the caller cannot move the live window.
        return new RectF(cropRect);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Rounded values are clamped to the bitmap: a window at left 10.4 with width 99.7 on a 100
        // px bitmap cuts from x 10 with width min(90, 100) = 90.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        // The width and height are never below 1, so createBitmap always gets a positive size.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
        } else if (!fixedAspectRatio) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            cropRect.set(largestWindow(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY));
        }
        invalidate();
    }

    /** The largest window of ratio aspectX:aspectY centred in width x height. */
    public static RectF largestWindow(int width, int height, int aspectX, int aspectY) {
        float w = width;
        float h = width * (float) aspectY / aspectX;
        if (h > height) {
            h = height;
            w = height * (float) aspectX / aspectY;
        }
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    private boolean updateMatrix() {
        // Before layout, or with no bitmap, onDraw draws nothing and touches are not consumed.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // CENTER keeps the bitmap's proportions, so 400x300 in an 800x800 view is scaled by 2 to
        // 800x600 and sits 100 px down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        RectF window = new RectF();
        // The window is converted to view coordinates only for drawing; cropRect itself stays in
        // bitmap pixels.
        matrix.mapRect(window, cropRect);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // The four bands above, below, left of and right of the window cover everything outside it
        // without overlapping.
        canvas.drawRect(0, 0, getWidth(), window.top, paint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touching)) {
            // With i = 1 and 2 the lines fall at one third and two thirds of the window in each
            // direction.
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateMatrix()) {
            return false;
        }
        Matrix inverse = new Matrix();
        // The inverse matrix turns the touch into bitmap pixels, so moves and resizes work in the
        // same units as cropRect.
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The slop is one eighth of the longer side, so for a 300x200 window the press
                // must be within 37.5 bitmap px of the bottom-right corner on both axes.
                float slop = Math.max(cropRect.width(), cropRect.height()) / 8;
                // The corner test runs first, so a press inside the window but near that corner
                // resizes rather than moves.
                dragMode = Math.abs(point[0] - cropRect.right) < slop && Math.abs(point[1] - cropRect.bottom) < slop
                        ? 2 : cropRect.contains(point[0], point[1]) ? 1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    moveBy(point[0] - lastX, point[1] - lastY);
                } else if (dragMode == 2) {
                    resizeTo(point[0], point[1]);
                }
                break;
            // Up, cancel and any other action end the drag and hide the touch-only guidelines.
            default:
                touching = false;
                dragMode = 0;
                break;
        }
        // The point is stored for every event, including the press, so the first move's delta is
        // measured from where the finger went down.
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    private void moveBy(float dx, float dy) {
        // The clamp keeps the window inside the bitmap: with left at 5, a dx of -20 becomes -5.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeTo(float right, float bottom) {
        float minSide = 16;
        // The new right edge is capped at the bitmap width, and each side is at least 16 px.
        float width = Math.max(minSide, Math.min(right, bitmap.getWidth()) - cropRect.left);
        float height = Math.max(minSide, Math.min(bottom, bitmap.getHeight()) - cropRect.top);
        if (fixedAspectRatio) {
            // Width sets height; if the window would pass the bottom, height is capped and width
            // recomputed. At 4:3 a width of 200 gives 150, but with top at 900 on a 1000 px bitmap
            // the height becomes 100 and the width 133.3.
            height = width * aspectY / aspectX;
            if (cropRect.top + height > bitmap.getHeight()) {
                height = bitmap.getHeight() - cropRect.top;
                width = height * aspectX / aspectY;
            }
        }
        cropRect.right = cropRect.left + width;
        cropRect.bottom = cropRect.top + height;
    }
}

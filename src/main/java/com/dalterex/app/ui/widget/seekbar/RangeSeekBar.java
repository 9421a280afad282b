/*
 * A view drawn in code that maps millisecond values to x positions on a track between two margins
 * of one thumb width, and maps x positions back to values. On a down event the thumb nearer the
 * finger is picked; each move drags it through moveThumb, which clamps it. The listener hears
 * down, up, and also moves when notifyWhileDragging is set. The selection starts as the whole
 * range, and minCutTime stays 0 until setMin_cut_time is called.
 */
package com.dalterex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two thumbs choosing a window [min, max] inside [absoluteMin, absoluteMax] (ms). The window never gets shorter
 * than the minimum cut time. In RTL the MAX thumb sits on the left. Listener actions: 0 thumb pressed, 1 thumb
 * released, 2 thumb dragged.
 */
public class RangeSeekBar extends View {
    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean fromUser,
                Thumb thumb);
    }

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;

    private final long absoluteMin;
    private final long absoluteMax;
    private final boolean rtl;
    private long selectedMin;
    private long selectedMax;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax, boolean rtl) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.rtl = rtl;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        // The value is clamped first against the other thumb and then against the range. For
        // example, with absoluteMin 0, selectedMax 10000 and minCutTime 2000, a value of 9000
        // becomes min(9000, 8000) = 8000.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
        invalidate();
    }

    /** Shortest window (ms) the thumbs can make. */
    public void setMin_cut_time(int minCutTime) {
        // The minimum is capped at the full range so that both thumbs still fit: a range of
        // 0..5000 turns a request of 8000 into 5000. The current selection is not re-clamped here.
        this.minCutTime = Math.min(minCutTime, absoluteMax - absoluteMin);
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves one thumb to value, kept inside the range and at least the minimum cut time from the other. */
    public void moveThumb(Thumb thumb, long value) {
        if (thumb == Thumb.MIN) {
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
        }
        invalidate();
    }

    private float toX(long value) {
        // An empty range maps every value to fraction 0 instead of dividing by zero.
        float fraction = absoluteMax == absoluteMin ? 0 : (value - absoluteMin) * 1F / (absoluteMax - absoluteMin);
        if (rtl) {
            fraction = 1 - fraction;
        }
        // For example, with width 300 and thumbWidth 20 the track runs from x 20 to x 280, and a
        // value halfway through the range lands at 20 + 0.5 × 260 = 150.
        return thumbWidth + fraction * (getWidth() - 2 * thumbWidth);
    }

    private long toValue(float x) {
        float width = getWidth() - 2 * thumbWidth;
        // x is clamped to the track. Before layout (width ≤ 0) the fraction is 0, which gives
        // absoluteMin, or absoluteMax in RTL.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbWidth) / width));
        if (rtl) {
            fraction = 1 - fraction;
        }
        // The cast truncates, so a position between two milliseconds rounds toward absoluteMin.
        return absoluteMin + (long) (fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        paint.setColor(0x66000000);
        // min and max of the two x values are taken because in RTL minX lies to the right of maxX.
        // The shade covers everything outside the window.
        canvas.drawRect(0, 0, Math.min(minX, maxX), getHeight(), paint);
        canvas.drawRect(Math.max(minX, maxX), 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The MIN thumb is drawn one thumb width to the left of its x, and the MAX thumb to the
        // right of its x.
        canvas.drawRect(minX - thumbWidth, 0, minX, getHeight(), paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Ties go to MIN, so when both thumbs sit at the same x only the MIN thumb can be
                // grabbed.
                pressedThumb = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax)) ? Thumb.MIN : Thumb.MAX;
                notifyListener(ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move without a prior down on this view is ignored.
                if (pressedThumb != null) {
                    moveThumb(pressedThumb, toValue(event.getX()));
                    if (notifyWhileDragging) {
                        notifyListener(ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP is reported only for a real press, and pressedThumb is still set while the
                // listener runs; it is cleared afterwards.
                if (pressedThumb != null) {
                    notifyListener(ACTION_UP);
                }
                pressedThumb = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyListener(int action) {
        if (listener != null) {
            // fromUser is always true, because this method is only reached from touch handling.
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, true, pressedThumb);
        }
    }
}

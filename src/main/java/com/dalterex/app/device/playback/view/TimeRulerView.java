/*
 * Draws the playback timeline and turns taps into times. setRulers stores the recorded ranges,
 * which are assumed ordered, and setCursor stores the play position; both redraw. startTime and
 * endTime span the first range's start to the last range's end, and xOf and timeAt map between
 * time and x across the view's width. On a tap, onTouchEvent moves the cursor and reports the
 * chosen time to the listener.
 */
package com.dalterex.app.device.playback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

import kotlin.ranges.LongRange;

/**
 * The playback timeline's ruler: the recorded spans (ms) of the camera's videos laid from the
 * first start to the last end, the play position as a line; a tap chooses the time under it.
 */
public class TimeRulerView extends View {
    public interface OnTimeSelectedListener {
        void onTimeSelected(long timeMs);
    }

    /** A last video of unknown length is drawn this long. */
    private static final long OPEN_END_MS = 60_000L;

    private final Paint recordPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private List<LongRange> rulers = Collections.emptyList();
    /**
     * -1 means no play position yet, and onDraw then draws no line.
     */
    private long cursor = -1;
    private OnTimeSelectedListener listener;

    public TimeRulerView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        recordPaint.setColor(0xFF2E7D32);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(4f);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void setRulers(List<LongRange> rulers) {
        this.rulers = rulers == null ? Collections.emptyList() : rulers;
        invalidate();
    }

    public void setCursor(long timeMs) {
        cursor = timeMs;
        invalidate();
    }

    /**
     * Needs at least one range; onDraw and onTouchEvent both check for an empty list first.
     */
    private long startTime() {
        return rulers.get(0).getFirst();
    }

    private long endTime() {
        LongRange last = rulers.get(rulers.size() - 1);
        // LongRange is inclusive, so a last range of 10_000..19_999 ends at 20_000. A range
        // reaching Long.MAX_VALUE - 1 counts as open and ends OPEN_END_MS after its start.
        return last.getLast() >= Long.MAX_VALUE - 1 ? last.getFirst() + OPEN_END_MS : last.getLast() + 1;
    }

    /** The time at x on the ruler. */
    public long timeAt(float x) {
        // The fraction is clamped to 0..1, and the width is at least 1 to avoid dividing by zero.
        // With width 1000, x 250 and a span of 0 to 40_000, f is 0.25 and the time is 10_000.
        float f = Math.max(0f, Math.min(1f, x / Math.max(1, getWidth())));
        return startTime() + (long) (f * (endTime() - startTime()));
    }

    private float xOf(long timeMs) {
        // The float cast keeps the division from truncating to 0 for spans wider than the view.
        return (timeMs - startTime()) * (float) getWidth() / (endTime() - startTime());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rulers.isEmpty()) return;
        // Bars fill the middle 40 % of the height, leaving room above and below for the cursor
        // line.
        float top = getHeight() * 0.3f;
        float bottom = getHeight() * 0.7f;
        for (LongRange r : rulers) {
            long end = r.getLast() >= Long.MAX_VALUE - 1 ? endTime() : r.getLast();
            // Each bar stops 2 px short, so back-to-back recordings still show a gap; an open
            // range is drawn to endTime.
            canvas.drawRect(xOf(r.getFirst()), top, xOf(end) - 2, bottom, recordPaint);
        }
        if (cursor >= 0) {
            canvas.drawLine(xOf(cursor), 0, xOf(cursor), getHeight(), cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no ranges, false lets the touch pass to views underneath.
        if (rulers.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long time = timeAt(event.getX());
            setCursor(time);
            performClick();
            if (listener != null) listener.onTimeSelected(time);
        }
        // True on every action, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Builds one equal-width TextView per entry of SPEEDS, tagged with its float value. select stores
 * the speed, recolours the row through refresh and notifies the listener; refresh marks the child
 * whose tag equals the current speed.
 */
package com.dalterex.base.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of playback speeds; tapping one selects it and reports it. */
public class PlaySpeedView extends LinearLayout {
    public static final float[] SPEEDS = {0.5F, 1.0F, 1.5F, 2.0F, 4.0F};

    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }

    private OnSpeedChangedListener listener;
    private float speed = 1.0F;

    public PlaySpeedView(Context context) {
        this(context, null);
    }

    public PlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (float value : SPEEDS) {
            TextView item = new TextView(context);
            // Float concatenation gives labels such as 0.5x and 1.0x.
            item.setText(value + "x");
            item.setGravity(Gravity.CENTER);
            item.setTag(value);
            item.setOnClickListener(v -> select((Float) v.getTag()));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refresh();
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Any value is accepted: one not in SPEEDS leaves every item white. The listener fires even
     * when the speed is unchanged.
     */
    public void select(float value) {
        speed = value;
        refresh();
        if (listener != null) {
            listener.onSpeedChanged(value);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Each tag is a boxed Float unboxed for the == test; the starting speed 1.0F equals
            // the 1.0 entry, so that item is green from the start.
            item.setTextColor(((Float) item.getTag()) == speed ? Color.rgb(0x2E, 0xB8, 0x72) : Color.WHITE);
        }
    }
}

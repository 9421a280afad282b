/*
 * Shows an integer between a minus icon and a plus icon, clamped to a range, with an optional unit
 * after the number. setRange stores min, max, step and unit and then calls setValue, which clamps
 * and renders. The icons step the value through onClick and report the clamped result to an
 * optional OnOptListener. setValueStr accepts text and falls back to redrawing the current value
 * when the text is not an integer.
 */
package com.dalterex.app.ui.widget.config;

import common.LogUtils;
import common.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.DisplayUtils;

import com.dalterex.app.R;

public class RangeBar extends LinearLayout implements View.OnClickListener{

    public static final String TAG = "RangeBar";
    public TextView valueView;
    public int value;
    public int min;
    public int max;
    public int step;
    public String unit;
    public ImageView minusIcon;
    public ImageView plusIcon;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutParams layoutParams;
        // iconSize is assigned here before its declaration further down; that declaration has no
        // initializer, so this value is kept.
        iconSize = DisplayUtils.dp2px(context, 16);
        minusIcon = new ImageView(context);
        minusIcon.setImageResource(R.drawable.ic_setting_range_bar_minus);
        plusIcon = new ImageView(context);
        plusIcon.setImageResource(R.drawable.ic_setting_range_bar_plus);
        valueView = new TextView(context);

        layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(minusIcon, layoutParams);

        // The value label is a fixed 200 pixels wide (pixels, not dp) and centered between the
        // icons.
        layoutParams = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, layoutParams);

        layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(plusIcon, layoutParams);

        minusIcon.setOnClickListener(this::onClick);
        plusIcon.setOnClickListener(this::onClick);
    }

    /**
     * Bounds are stored before setValue so clamping uses the new range; until this is called, min
     * and max are both 0 and every value shows as 0.
     */
    public void setRange(int value, int min, int max, int step, String unit) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
        setValue(value);
    }

    public int iconSize;

    @Override
    public void onClick(View v) {
        // The listener gets the clamped value and is called even when the value is already at a
        // bound; for example, min 0, max 10, step 3, value 9: plus gives 12, clamped and reported
        // as 10.
        if (v == minusIcon) {
            setValue(value - step);
            if (optListener != null) {
                optListener.onOptChanged(value);
            }
        } else if (v == plusIcon) {
            setValue(value + step);
            if (optListener != null) {
                optListener.onOptChanged(value);
            }
        }
    }

    public interface OnOptListener {
        void onOptChanged(int value);
    }
    public OnOptListener optListener;
    public void setOnOptListener(OnOptListener optListener) {
        this.optListener = optListener;
    }

    public void setValue(int value) {
        // Max is checked first, so when min exceeds max the result depends on the input: with min
        // 5 and max 3, 4 becomes 3 but 1 becomes 5.
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        this.value = value;
        // An empty unit shows only the number, such as "10"; otherwise a space separates number
        // and unit, as in "10 %".
        if (StringUtils.isEmpty(unit)) {
            valueView.setText(String.valueOf(this.value));
        } else {
            valueView.setText(this.value+ " " +unit);
        }
    }

    public void setValueStr(String val) {
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text such as
            // "abc"; the catch logs it and re-renders the current value unchanged.
            int valInt = Integer.valueOf(val);
            setValue(valInt);
        } catch (Exception e) {
            LogUtils.warn(TAG, val + " is not Integer");
            setValue(value);
        }
    }
}

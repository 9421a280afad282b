/*
 * A horizontal stepper made of a minus icon, a centred value label fixed at 200px wide, and a plus
 * icon, each icon 16dp square. Tapping an icon moves value by step through setValue, which clamps
 * it to the range from minValue to maxValue and shows it with the optional unit. Bounds, step and
 * unit are public fields that start at 0 or null and are assigned directly, so they must be set
 * before values are pushed in; with step 0 the icons leave the value unchanged.
 */
package com.dalterex.base.widget.config;

import util.DensityUtils;
import util.LogUtils;
import util.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalterex.base.R_2;

public class RangeBar extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "RangeBar";
    public int value;
    public int iconSize;
    public int maxValue;
    public int minValue;
    public int step;
    public String unit;
    public ImageView minusIconView;
    public ImageView plusIconView;
    public TextView valueView;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RangeBar(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        iconSize = DensityUtils.dpToPx(context, 16.0F);

        minusIconView = new ImageView(context);
        minusIconView.setImageResource(R_2.drawable.setting_sub);

        plusIconView = new ImageView(context);
        plusIconView.setImageResource(R_2.drawable.setting_add);

        valueView = new TextView(context);

        LinearLayout.LayoutParams subIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        subIconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(minusIconView, subIconParams);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.CENTER;
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, valueParams);

        LinearLayout.LayoutParams addIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        addIconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(plusIconView, addIconParams);

        minusIconView.setOnClickListener(this::onClick);
        plusIconView.setOnClickListener(this::onClick);
    }

    /**
     * Checks the maximum first, then the minimum. For example, with min 0, max 10 and unit "%",
     * setValue(15) stores 10 and shows "10 %"; with no unit it shows "10".
     */
    public void setValue(int value) {
        this.value = value;
        if (this.value > maxValue) {
            this.value = maxValue;
        } else if (this.value < minValue) {
            this.value = minValue;
        }

        if (StringUtils.isEmpty(unit)) {
            valueView.setText(String.valueOf(this.value));
        } else {
            valueView.setText(this.value + " " + unit);
        }
    }

    /**
     * Text that Integer.valueOf cannot parse, such as "abc" or null, is logged and the current
     * value is shown again through setValue.
     */
    public void setValueStr(String value) {
        try {
            setValue(Integer.valueOf(value));
        } catch (Exception e) {
            LogUtils.log(TAG, value + " is not Integer");
            setValue(this.value);
        }
    }

    public void setOnOptListener(OnOptListener listener) {

    }

    /**
     * For example, with value 5, step 2 and max 6, a plus tap asks for 7 and setValue clamps it to
     * 6.
     */
    @Override
    public void onClick(View v) {
        if (v == minusIconView) {
            setValue(value - step);
        } else if (v == plusIconView) {
            setValue(value + step);
        }
    }

    public interface OnOptListener {
    }
}

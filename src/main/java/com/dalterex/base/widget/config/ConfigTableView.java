/*
 * A settings row built on a RelativeLayout. An invisible placeholder sets a 56dp minimum height, a
 * divider sits at the top or bottom, and a vertically centred container holds a left column with
 * name and hint and a right column with a flag icon, value text, spinner, switch, icon and
 * RangeBar, plus a seek-bar row below them. The constructor creates every child view,
 * applyAttributes places and styles them from the ConfigTableView attributes, and setupListeners
 * then installs the internal click handling. The integer type field decides which right-side
 * control setType shows, and setText, setTableViewUnsupport and the click handlers branch on the
 * same field. setOnClickListener only stores the caller's listener, which the internal handler
 * forwards to.
 */
package com.dalterex.base.widget.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dalterex.base.R_2;

import util.DensityUtils;

public class ConfigTableView extends RelativeLayout {
    public static final int LINE_STYLE_NONE = 0;
    public static final int LINE_STYLE_TEXT_ALIGN = 1; //与名字等长
    public static final int LINE_STYLE_FILL_WIDTH = 2; //与控件等宽

    public static final int LINE_GRAVITY_TOP = 0;
    public static final int LINE_GRAVITY_BOTTOM = 1;

    // 0: text, 1: switch, 2: option, 3: icon, 4: seekbar, 7: range bar
    public int type = 0;
    /**
     * Receives clicks forwarded by the internal handler; for switch rows it is passed this row
     * rather than the view that was tapped.
     */
    public View.OnClickListener userClickListener;

    public final ImageView lineView;
    public final TextView nameView, hintView, valueView;
    public final Spinner optionSpinner;
    public final SwitchButton switchView;
    public final ImageView iconView, flagIconView;

    public final RangeBar rangeBar;

    public final LinearLayout seekBarContainer;
    public final SeekBar seekBar;
    public final ImageView seekBarLeftIconView;
    public final ImageView seekBarRightIconView;
    /**
     * The trailing drawable shown after the value text. setNextIcon replaces it only with a
     * non-null icon, so it can be shown again after onlyShow or disabling clears it from the text.
     */
    public Drawable nextIcon;

    public Context context;
    /**
     * 16dp converted to pixels in applyAttributes; the seek-bar icon setters reuse it for both
     * icon sizes.
     */
    public int seekBarIconSize;

    /**
     * When true a tap anywhere on a switch row toggles the switch, and the switch itself is
     * disabled; when false only the switch's own checked changes reach the listener.
     */
    public boolean switchFullArea = true;
    public boolean onlyShow = false;
    /**
     * The last state applied by setTableViewDisable, which lets that method skip calls that would
     * not change anything.
     */
    public boolean enabledState = true;

    public ConfigTableView(Context context) {
        this(context, null);
    }

    public ConfigTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The child views are created before applyAttributes because it adds and styles them. The
     * listeners are attached last, so the initial switch state set from attributes happens before
     * any listener is attached.
     */
    public ConfigTableView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        lineView = new ImageView(context);

        nameView = new TextView(context);
        hintView = new TextView(context);
        valueView = new TextView(context);

        optionSpinner = new Spinner(context);

        switchView = new SwitchButton(context);

        iconView = new ImageView(context);
        flagIconView = new ImageView(context);

        rangeBar = new RangeBar(context);

        seekBarContainer = new LinearLayout(context);
        seekBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        seekBar = new SeekBar(context);
        seekBarLeftIconView = new ImageView(context);
        seekBarRightIconView = new ImageView(context);

        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R_2.styleable.ConfigTableView,
                defStyleAttr, defStyleRes);
        applyAttributes(context, ta);
        ta.recycle();

        setupListeners();
    }

    public final void applyAttributes(Context context, TypedArray ta) {
        this.context = context;
        final int margining = DensityUtils.dpToPx(context, 14.0F);
        final LayoutParams basePlaceParams = new LayoutParams(1,
                DensityUtils.dpToPx(context, 56.0F)); //最小高度56dp

        // A 1px-wide, 56dp-tall empty TextView. A wrap_content RelativeLayout must be at least as
        // tall as this child, which gives the row its minimum height.
        addView(new TextView(context), basePlaceParams);
        //分割线设置
        final LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ta.getDimensionPixelSize(R_2.styleable.ConfigTableView_tableLineSize, getResources().getDimensionPixelSize(R_2.dimen.divider_line)));
        final int lineColor = ta.getColor(R_2.styleable.ConfigTableView_tableLineColor, getResources().getColor(R_2.color.comm_view_divider_color));
        lineView.setBackgroundColor(lineColor);
        // Defaults to LINE_STYLE_TEXT_ALIGN, which insets the divider by 14dp on both sides.
        // LINE_STYLE_NONE and any unknown value set the width to 0, which hides the divider.
        final int lineStyle = ta.getInteger(R_2.styleable.ConfigTableView_tableLineStyle, LINE_STYLE_TEXT_ALIGN);
        int lineGravity = ta.getInteger(R_2.styleable.ConfigTableView_tableLineGravity, LINE_GRAVITY_TOP);
        if (lineStyle == LINE_STYLE_TEXT_ALIGN) {
            lineParams.setMarginStart(margining);
            lineParams.setMarginEnd(margining);
            lineParams.width = LayoutParams.MATCH_PARENT;
        } else if (lineStyle == LINE_STYLE_FILL_WIDTH) {
            lineParams.width = LayoutParams.MATCH_PARENT;
        } else {
            lineParams.width = 0;
        }
        // With no rule the divider stays at the top, because RelativeLayout places children at the
        // parent's top by default.
        if (lineGravity == LINE_GRAVITY_BOTTOM) {
            lineParams.addRule(ALIGN_PARENT_BOTTOM);
        }
        addView(lineView, lineParams);

        //名称与值的容器
        final ViewGroup centerContainer = new RelativeLayout(context);
        final LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_VERTICAL);
        // Centred vertically, so the name and value sit in the middle of the 56dp minimum height,
        // or of a taller height when the text wraps.
        addView(centerContainer, containerParams);
        //添加水平布局
        final RelativeLayout labelValueRootRL = new RelativeLayout(context);
        final LayoutParams labelValueContainerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelValueRootRL.setId(R_2.id.table_label_value_root_ll);
        centerContainer.addView(labelValueRootRL, labelValueContainerParams);
        //名称和提示Label的容器
        final LinearLayout labelContainer = new LinearLayout(context);
        labelContainer.setOrientation(LinearLayout.VERTICAL);
        labelContainer.setId(R_2.id.table_lable_ll);
        final RelativeLayout.LayoutParams labelContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelContainerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        labelContainerParams.setMarginStart(margining);
        // Half the side margin above and below. For example, at 3x density 14dp is 42px, which
        // gives 21px each way.
        labelContainerParams.topMargin = labelContainerParams.bottomMargin = margining / 2;
        labelContainerParams.setMarginEnd(DensityUtils.dpToPx(context, 5.0F));

        // Ends the label column at the start of the right column, so a long name or hint wraps
        // instead of running under the value controls.
        labelContainerParams.addRule(START_OF, R_2.id.table_value_ll);
        labelValueRootRL.addView(labelContainer, labelContainerParams);

        //名称
        final LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameView.setId(R_2.id.table_lable);
        nameView.setTextColor(ta.getColor(R_2.styleable.ConfigTableView_tableNameColor, getResources().getColor(R_2.color.color_font_normal)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableView_tableNameSize, getResources().getDimensionPixelSize(R_2.dimen.font_size_16)));
        labelContainer.addView(nameView, nameParams);
        final String name = ta.getString(R_2.styleable.ConfigTableView_tableName);
        setName(name);
        //提示Label
        hintView.setId(R_2.id.table_hint);
        hintView.setTextColor(ta.getColor(R_2.styleable.ConfigTableView_tableHintColor, getResources().getColor(R_2.color.color_font_normal_hit)));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableView_tableHintSize, getResources().getDimensionPixelSize(R_2.dimen.sp_11)));
        final RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        labelContainer.addView(hintView, hintParams);
        final String hint = ta.getString(R_2.styleable.ConfigTableView_tableHint);
        // A blank hint hides the hint view, so a row without a hint shows the name alone.
        setHint(hint);
        final LinearLayout rightContainer = new LinearLayout(context);
        final LayoutParams rightContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightContainerParams.setMarginEnd(margining);
        rightContainerParams.addRule(ALIGN_PARENT_END);
        rightContainerParams.addRule(CENTER_VERTICAL);
        // The right column is a horizontal LinearLayout. Its children appear in the order they are
        // added here: flag icon, value text, spinner, switch, icon and range bar, with setType
        // deciding which are visible.
        rightContainer.setGravity(Gravity.RIGHT);
        rightContainer.setId(R_2.id.table_value_ll);
        labelValueRootRL.addView(rightContainer, rightContainerParams);
        final LayoutParams valueParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.setMarginEnd(DensityUtils.dpToPx(context, 5.0F));
        rightContainer.addView(flagIconView, valueParams);

        //文本值
        final LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nextIcon = ta.getDrawable(R_2.styleable.ConfigTableView_tableNextIcon);
        // Runs while onlyShow is still false, so any tableNextIcon attribute is drawn at the end
        // of the value text.
        setNextIcon(nextIcon);
        valueView.setTextColor(ta.getColor(R_2.styleable.ConfigTableView_tableTextColor, getResources().getColor(R_2.color.color_font_normal_hit)));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableView_tableTextSize, getResources().getDimensionPixelSize(R_2.dimen.sp_14)));
        valueView.setId(R_2.id.table_text);
        rightContainer.addView(valueView, textParams);
        final String text = ta.getString(R_2.styleable.ConfigTableView_tableText);
        // The type is still its default of 0 here, so this text goes to valueView even for a range
        // row.
        setText(text);

        //额外
        final LayoutParams optionParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        optionSpinner.setId(R_2.id.table_option);
        rightContainer.addView(optionSpinner, optionParams);

        //开关
        final LayoutParams switchParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchView.setId(R_2.id.table_switch);
        int thumpMar = DensityUtils.dpToPx(context, -5.0F);
        float thumbMargin = thumpMar;
        switchView.setThumbMargin(thumbMargin, thumbMargin, thumbMargin, thumbMargin);
        switchView.setTintColor(getResources().getColor(R_2.color.color_theme));
        rightContainer.addView(switchView, switchParams);
        switchView.setThumbSize(DensityUtils.dpToPx(context, 20.0F), 0);
        boolean check = ta.getBoolean(R_2.styleable.ConfigTableView_tableSwitchStatus, false);
        // Comes from tableSwitchStatus, default false; setupListeners has not run yet, so no
        // listener is notified of this initial state.
        setChecked(check);
        //图标背景
        final LayoutParams iconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable rightIcon = ta.getDrawable(R_2.styleable.ConfigTableView_tableIcon);
        // The icon is drawn as a background. Its size is forced only when tableIconSize is
        // positive; otherwise the view wraps the drawable.
        if (rightIcon != null) {
            iconView.setBackground(rightIcon);
            int iconSize = ta.getDimensionPixelSize(R_2.styleable.ConfigTableView_tableIconSize, 0);
            if (iconSize > 0) {
                iconParams.width = iconSize;
                iconParams.height = iconSize;
            }
        }
        rightContainer.addView(iconView, iconParams);

        //RangeBar
        final LayoutParams rangeBarParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rangeBar.setId(R_2.id.table_range);
        rightContainer.addView(rangeBar, rangeBarParams);


        //SeekBar
        seekBarIconSize = DensityUtils.dpToPx(context, 16.0F);
        Drawable seekLeft = ta.getDrawable(R_2.styleable.ConfigTableView_seekbarLeftIcon);
        // Each seek-bar icon is added only when its attribute is given; setSeekBarLeftIcon and
        // setSeekBarRightIcon attach the icon views later if they are still detached.
        if (seekLeft != null) {
            LinearLayout.LayoutParams seekLeftIconParams = new LinearLayout.LayoutParams(
                    seekBarIconSize, seekBarIconSize);
            seekBarLeftIconView.setImageDrawable(seekLeft);
            seekBarContainer.addView(seekBarLeftIconView, seekLeftIconParams);
        }

        final LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 lets the seek bar take all the width left between the optional
        // icons or labels.
        seekParams.weight = 1;
        seekBar.setThumb(context.getDrawable(R_2.drawable.seekbar_thumb));
        seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R_2.color.color_theme)));
        seekBar.setPadding(seekBar.getPaddingStart(), margining, seekBar.getPaddingEnd(), margining);
        seekBarContainer.addView(seekBar, seekParams);
        Drawable seekRight = ta.getDrawable(R_2.styleable.ConfigTableView_seekbarRigjtIcon);
        if (seekRight != null) {
            LinearLayout.LayoutParams seekRightIconParams = new LinearLayout.LayoutParams(
                    seekBarIconSize, seekBarIconSize);
            seekBarRightIconView.setImageDrawable(seekRight);
            seekBarContainer.addView(seekBarRightIconView, seekRightIconParams);
        }

        final LayoutParams seekbarContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        seekbarContainerParams.setMarginStart(margining);
        seekbarContainerParams.setMarginEnd(margining);
        seekBarContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Places the seek-bar row under the name and value row inside the centred container, so a
        // seek-bar row grows taller than the single-line layout.
        seekbarContainerParams.addRule(RelativeLayout.BELOW, labelValueRootRL.getId());
        centerContainer.addView(seekBarContainer, seekbarContainerParams);

        //设置类型TYPE
        setType(ta.getInteger(R_2.styleable.ConfigTableView_tableType, 0));
        // The earlier setText ran before the type was known and filled valueView, so a range row
        // resends the text to the RangeBar once the type is 7.
        if (this.type == 7) {
            setText(text);
        }

        // The flag icon starts hidden; callers show it by passing a drawable.
        setFlagIcon(null);
    }

    /**
     * null hides the flag icon and leaves its old image in place; a drawable replaces the image
     * and shows it.
     */
    public void setFlagIcon(Drawable drawable) {
        if (drawable == null) {
            flagIconView.setVisibility(GONE);
        } else {
            flagIconView.setImageDrawable(drawable);
            flagIconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Routes by the current type: type 7 parses the text into the RangeBar, and every other type
     * sets valueView. setType(7) must therefore come before setText for a range row.
     */
    public void setText(String text) {
        if (this.type == 7) {
            rangeBar.setValueStr(text);
        } else {
            valueView.setText(text);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the context stored by
     * applyAttributes.
     */
    public void setTextColor(@ColorRes int colorId) {
        valueView.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * null, empty and whitespace-only hints all hide the view without clearing its old text; any
     * other hint shows it.
     */
    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(hint.trim())) {
            hintView.setVisibility(GONE);
        } else {
            hintView.setVisibility(VISIBLE);
            hintView.setText(hint);
        }
    }

    /**
     * With a null icon or in only-show mode it only clears the text's drawables and keeps
     * nextIcon, which lets setTableViewOnlyShow(false) bring the stored icon back.
     */
    public void setNextIcon(Drawable icon) {
        if (icon == null || onlyShow) {
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            nextIcon = icon;
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
            valueView.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 1.0F));
        }

    }

    /**
     * Takes a color resource id and resolves it through getResources.
     */
    public void setTableNameTextColor(int colorId) {
        nameView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Reapplied by setType on every type change, so the switch's enabled state always follows this
     * flag.
     */
    public void setSwitchFullArea(boolean fullArea) {
        this.switchFullArea = fullArea;
        switchView.setEnabled(!fullArea);
    }

    public void setChecked(boolean check) {
        switchView.setChecked(check);
    }

    /**
     * Disables the whole row and hides the trailing icon. Passing false enables it again and
     * restores the stored nextIcon.
     */
    public void setTableViewOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
        //如果只显示，直接禁用Item，防止点击
        setEnabled(!onlyShow);
        setNextIcon(onlyShow ? null : nextIcon);
    }

    /**
     * When enable is false the name is greyed, the row is disabled and the value text becomes the
     * comm_unsupport string. Switch rows then swap the switch for that text, and text rows drop
     * the trailing icon. Enabling again does not change the value text.
     */
    private void setTableViewUnsupport(boolean enable) {
        setTableNameTextColor(enable ? R_2.color.color_font_normal : R_2.color.color_font_normal_hit);
        setEnabled(enable);
        if (!enable) {
            setText(getResources().getString(R_2.string.comm_unsupport));
        }
        if (type == 1) {
            switchView.setVisibility(enable ? VISIBLE : GONE);
            valueView.setVisibility(!enable ? VISIBLE : GONE);
        } else if (type == 0) {
            setNextIcon(enable ? nextIcon : null);
        }
    }

    /**
     * enabledState starts true, so a first call with false returns at once. For example, true
     * followed by true disables the row only once.
     */
    public void setTableViewDisable(boolean unEnable) {
        if (enabledState == !unEnable) {
            return;
        }
        enabledState = !unEnable;
        setTableViewUnsupport(!unEnable);
    }

    /**
     * Registers the handler through super because this class's setOnClickListener only stores the
     * caller's listener; the super call is also what makes the row clickable.
     */
    public final void setupListeners() {
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a switch row a tap toggles the switch and notifies the caller only when
                // switchFullArea is true and a listener is set. With no listener, a row tap leaves
                // the switch unchanged.
                if (type == 1) {
                    if (switchFullArea && userClickListener != null) {
                        switchView.performClick();
                        userClickListener.onClick(ConfigTableView.this);
                    }
                } else {
                    if (userClickListener != null) {
                        userClickListener.onClick(v);
                    }
                }
            }
        });
        // Reports switch changes to the caller only outside full-area mode, so in full-area mode
        // the row click handler is the only path that notifies it.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (type == 1 && !switchFullArea && userClickListener != null) {
                    userClickListener.onClick(ConfigTableView.this);
                }
            }
        });
    }

    /**
     * Only stores the listener; the internal handler stays registered, so passing null drops the
     * callback while the row remains clickable.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * The seek-bar row and range bar are hidden first and only types 4 and 7 show them again. Any
     * type other than 1, 2, 3, 4 and 7 gets the plain text layout. Type 4 shows value text with
     * its drawables cleared, while nextIcon keeps the stored icon.
     */
    public void setType(int type) {
        this.type = type;
        seekBarContainer.setVisibility(GONE);
        rangeBar.setVisibility(GONE);
        if (type == 1) {
            valueView.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
            optionSpinner.setVisibility(GONE);
            iconView.setVisibility(GONE);
        } else if (type == 2) {
            valueView.setVisibility(GONE);
            switchView.setVisibility(GONE);
            optionSpinner.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        } else if (type == 3) {
            valueView.setVisibility(GONE);
            switchView.setVisibility(GONE);
            optionSpinner.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
        } else if (type == 4) {
            valueView.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
            optionSpinner.setVisibility(GONE);
            iconView.setVisibility(GONE);
            seekBarContainer.setVisibility(VISIBLE);
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else if (type == 7) {
            valueView.setVisibility(GONE);
            switchView.setVisibility(GONE);
            optionSpinner.setVisibility(GONE);
            iconView.setVisibility(GONE);
            rangeBar.setVisibility(VISIBLE);
        } else {
            valueView.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
            optionSpinner.setVisibility(GONE);
            iconView.setVisibility(GONE);
        }
        setSwitchFullArea(switchFullArea);
    }

    /**
     * Ignores ids that are not positive. The icon view is inserted at index 0 only while it is
     * detached, so repeated calls just swap the image.
     */
    public void setSeekBarLeftIcon(int drawable) {
        if (drawable > 0) {
            LinearLayout.LayoutParams seekLeftIconParams = new LinearLayout.LayoutParams(
                    seekBarIconSize, seekBarIconSize);
            seekBarLeftIconView.setImageDrawable(context.getDrawable(drawable));
            if (seekBarLeftIconView.getParent() == null) {
                seekBarContainer.addView(seekBarLeftIconView, 0, seekLeftIconParams);
            }
        }
    }

    /**
     * Every call inserts a new TextView at index 0, so labels stack leftwards, and one added after
     * the left icon is placed before it. An empty or null label adds nothing.
     */
    public void setSeekBarLeftString(String label) {
        if (!TextUtils.isEmpty(label)) {
            TextView left = new TextView(context);
            left.setText(label);
            left.setTextColor(ContextCompat.getColor(context, R_2.color.color_font_normal));
            left.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R_2.dimen.font_size_16));
            seekBarContainer.addView(left, 0, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Appends the icon only while it is detached, so it lands after anything already in the row,
     * including labels added by setSeekBarRightString.
     */
    public void setSeekBarRightIcon(int drawable) {
        if (drawable > 0) {
            LinearLayout.LayoutParams seekLeftIconParams = new LinearLayout.LayoutParams(
                    seekBarIconSize, seekBarIconSize);
            seekBarRightIconView.setImageDrawable(context.getDrawable(drawable));
            if (seekBarRightIconView.getParent() == null) {
                seekBarContainer.addView(seekBarRightIconView, seekLeftIconParams);
            }
        }
    }

    /**
     * Every call appends a new TextView at the end of the seek-bar row; an empty or null label
     * adds nothing.
     */
    public void setSeekBarRightString(String label) {
        if (!TextUtils.isEmpty(label)) {
            TextView right = new TextView(context);
            right.setText(label);
            right.setTextColor(ContextCompat.getColor(context, R_2.color.color_font_normal));
            right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R_2.dimen.font_size_16));
            seekBarContainer.addView(right, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}

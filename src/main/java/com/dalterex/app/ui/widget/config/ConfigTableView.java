/*
 * Builds one settings row: a name with an optional hint on the start side and, on the end side, a
 * control chosen by the type field. That control is plain value text with an arrow, a switch, a
 * spinner, an image, a slider beneath the row, or a minus/plus range bar. The constructor creates
 * every child view up front, initAttrs arranges them from the styled attributes, and initListeners
 * wires the clicks; setType then decides which controls are visible. Row taps and switch changes
 * are routed to one stored listener depending on type and switchFullArea. The enabled, onlyShow
 * and nextIcon fields are shared by the disable, enable and show-only setters, so the arrow can be
 * removed and later restored.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.dialog.DisplayUtils;

import com.dalterex.app.R;

public class ConfigTableView extends RelativeLayout {
    public static final int LINE_STYLE_NONE = 0;    //不显示
    public static final int LINE_STYLE_TEXT_ALIGN = 1;  //和文字对齐
    public static final int LINE_STYLE_FILL_WIDTH = 2;  //填充宽度
    public static final int LINE_GRAVITY_TOP = 0;
    public static final int LINE_GRAVITY_BOTTOM = 1;//底部

    public final TextView nameView;
    public final TextView hintView;
    public final ImageView lineView;
    public final TextView valueView;
    public final ImageView iconView;
    public final ImageView flagView;
    public final Spinner spinner;
    public final SwitchButton switchButton;
    public final RangeBar rangeBar;
    /**
     * Horizontal row holding the optional left label or icon, the weighted seek bar and the
     * optional right icon or label; setType shows it only for TYPE_SLIDER.
     */
    public final LinearLayout seekBarLayout;
    public final SeekBar seekBar;
    public final ImageView seekBarLeftIcon;
    public final ImageView seekBarRightIcon;
    /**
     * Side length in pixels (16dp) for the slider's end icons; it is set in initAttrs and reused
     * by the icon setters.
     */
    public int iconSize;
    /**
     * Last non-null arrow drawable; it is kept while the arrow is hidden so the enable and
     * show-only calls can put it back.
     */
    public Drawable nextIcon;
    /**
     * One of the private TYPE_ constants; setType lays out any value not listed there like
     * TYPE_NONE.
     */
    public int type = 0;
    /**
     * When true, a tap anywhere on a switch row drives the switch and the switch itself is
     * disabled; when false, only the switch reacts.
     */
    public boolean switchFullArea = true;
    /**
     * Receives row events; it is kept here because setOnClickListener is overridden and the View's
     * actual listener is the router set in initListeners.
     */
    public OnClickListener clickListener;
    public boolean onlyShow = false;
    /**
     * Last state applied by setTableViewDisable or setTableViewEnabled, letting both skip repeated
     * calls; it is separate from the View's own enabled state.
     */
    public boolean enabled = true;
    /**
     * Assigned first in initAttrs, because setNextIcon and the slider setters convert dp and load
     * drawables through it.
     */
    public Context context;

    public ConfigTableView(Context context) {
        this(context, null);
    }

    public ConfigTableView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ConfigTableView(Context context, AttributeSet attr, int defStyleAttr) {
        this(context, attr, defStyleAttr, 0);
    }

    public ConfigTableView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        lineView = new ImageView(context);
        nameView = new TextView(context);
        hintView = new TextView(context);
        valueView = new TextView(context);
        spinner = new Spinner(context);
        switchButton = new SwitchButton(context);
        iconView = new ImageView(context);
        flagView = new ImageView(context);
        rangeBar = new RangeBar(context);
        seekBarLayout = new LinearLayout(context);
        seekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        seekBar = new SeekBar(context);
        seekBarLeftIcon = new ImageView(context);
        seekBarRightIcon = new ImageView(context);
        // initAttrs must finish before initListeners, so the setChecked call for llChecked runs
        // before any listener is attached.
        final TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ConfigTableView, defStyleAttr, defStyleRes);
        initAttrs(context, a);
        a.recycle();
        initListeners();
    }

    public final void initAttrs(Context context, TypedArray a) {
        this.context = context;
        final int margin_10 = DisplayUtils.dp2px(context, 14);
        // An empty TextView, 1px wide and 56dp tall, is added first so the row is at least 56dp
        // high when its height wraps its content.
        LayoutParams itemParams = new LayoutParams(1, DisplayUtils.dp2px(context, 56));
        TextView tmpView = new TextView(context);
        addView(tmpView, itemParams);

        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, a.getDimensionPixelSize(R.styleable.ConfigTableView_llLineHeight, getResources().getDimensionPixelSize(R.dimen.ds_1)));
        int lineColor = a.getColor(R.styleable.ConfigTableView_llLineColor, getResources().getColor(R.color.dc_7e));
        lineView.setBackgroundColor(lineColor);
        // Line style defaults to TEXT_ALIGN, inset 14dp on both sides, and gravity defaults to
        // top; NONE or any unknown style gives width 0, which hides the line.
        int align = a.getInteger(R.styleable.ConfigTableView_llLineStyle, LINE_STYLE_TEXT_ALIGN);
        int gravity = a.getInteger(R.styleable.ConfigTableView_llLineGravity, LINE_GRAVITY_TOP);
        if (align == LINE_STYLE_TEXT_ALIGN) {
            lineParams.setMarginStart(margin_10);
            lineParams.setMarginEnd(margin_10);
            lineParams.width = LayoutParams.MATCH_PARENT;
        } else if (align == LINE_STYLE_FILL_WIDTH) {
            lineParams.width = LayoutParams.MATCH_PARENT;
        } else {
            lineParams.width = 0;
        }
        // Only the bottom position needs a rule; without one, RelativeLayout keeps the line at the
        // top.
        if (gravity == LINE_GRAVITY_BOTTOM) {
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        addView(lineView, lineParams);

        // Content sits in a vertically centered wrapper: rl holds the name column and the end-side
        // controls, and the slider row is placed below rl.
        RelativeLayout child = new RelativeLayout(context);
        LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vlp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(child, vlp);

        RelativeLayout rl = new RelativeLayout(context);
        vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl.setId(COMPONENT_ID_RL);
        child.addView(rl, vlp);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setId(COMPONENT_ID_NAME_HINT);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.setMarginStart(margin_10);
        // Half of the 14dp margin, used above and below the name column; for example, 42px becomes
        // 21px.
        final int margin_5 = margin_10/2;
        layoutParams.topMargin = margin_5;
        layoutParams.setMarginEnd(DisplayUtils.dp2px(context, 5));
        layoutParams.bottomMargin = margin_5;
        // The name column ends where the end-side control row starts, so names and hints are
        // constrained to the space before the value or switch.
        layoutParams.addRule(RelativeLayout.START_OF, COMPONENT_ID_ICON);
        rl.addView(ll, layoutParams);

        nameView.setId(COMPONENT_ID_NAME);
        nameView.setTextColor(a.getColor(R.styleable.ConfigTableView_llNameColor, getResources().getColor(R.color.dc_2)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)a.getDimensionPixelSize(R.styleable.ConfigTableView_llNameSize, getResources().getDimensionPixelSize(R.dimen.ds_16)));
        final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        ll.addView(nameView, itemLayoutParams);
        setName(a.getString(R.styleable.ConfigTableView_llName));

        hintView.setId(COMPONENT_ID_HINT);
        hintView.setTextColor(a.getColor(R.styleable.ConfigTableView_llHintColor, getResources().getColor(R.color.dc_3)));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.ConfigTableView_llHintSize, getResources().getDimensionPixelSize(R.dimen.ds_13)));
        final LayoutParams hintLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        ll.addView(hintView, hintLayoutParams);
        setHint(a.getString(R.styleable.ConfigTableView_llHint));

        ll = new LinearLayout(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(margin_10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ll.setGravity(Gravity.RIGHT);
        ll.setId(COMPONENT_ID_ICON);
        rl.addView(ll, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(DisplayUtils.dp2px(context, 5));
        // The end row's children come in the order flag, value, spinner, switch, image, range bar;
        // setType hides all but the ones for the current type.
        ll.addView(flagView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // If llNextIcon is absent, the value text shows no arrow.
        nextIcon = a.getDrawable(R.styleable.ConfigTableView_llNextIcon);
        setNextIcon(nextIcon);
        valueView.setTextColor(a.getColor(R.styleable.ConfigTableView_llValueColor, getResources().getColor(R.color.dc_3)));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.ConfigTableView_llValueSize, getResources().getDimensionPixelSize(R.dimen.ds_14)));
        valueView.setId(COMPONENT_ID_VALUE);
        ll.addView(valueView, layoutParams);
        // When llValue is given, `type` is read first, so a range-bar row sends it to the range
        // bar.
        final String llValue = a.getString(R.styleable.ConfigTableView_llValue);
        if (null != llValue) this.type = a.getInteger(R.styleable.ConfigTableView_llType, TYPE_NONE);
        setText(llValue);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinner.setId(COMPONENT_ID_SPINNER);
        ll.addView(spinner, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchButton.setId(COMPONENT_ID_SWITCH);
        final int thumbMarginLeft = DisplayUtils.dp2px(context, -5);
        switchButton.setThumbMargin(thumbMarginLeft, thumbMarginLeft, thumbMarginLeft, thumbMarginLeft);
        switchButton.setTintColor(getResources().getColor(R.color.mc_2));
        ll.addView(switchButton, layoutParams);

        switchButton.setThumbSize(DisplayUtils.dp2px(context, 20), 0);
        setChecked(a.getBoolean(R.styleable.ConfigTableView_llChecked, false));

        final LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // llCustomIcon is set as the background so it stretches to
        // the view. A positive llCustomIconWidth makes the view square at that size; otherwise it
        // wraps its content.
        Drawable customIcon = a.getDrawable(R.styleable.ConfigTableView_llCustomIcon);
        if (null != customIcon) {
            iconView.setBackground(customIcon);
            int width = a.getDimensionPixelSize(R.styleable.ConfigTableView_llCustomIconWidth, 0);
            if (width > 0) {
                imageLayoutParams.width = width;
                imageLayoutParams.height = width;
            }
        }
        ll.addView(iconView, imageLayoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rangeBar.setId(COMPONENT_ID_RANGE_BAR);
        ll.addView(rangeBar, layoutParams);

        iconSize = DisplayUtils.dp2px(context, 16);
        // Icons given as attributes are added here, so later setSeekBarLeftIcon or
        // setSeekBarRightIcon calls find them already attached and only swap the image.
        Drawable leftIcon = a.getDrawable(R.styleable.ConfigTableView_llSliderLeftIcon);
        if (null != leftIcon) {
            final LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarLeftIcon.setImageDrawable(leftIcon);
            seekBarLayout.addView(seekBarLeftIcon, leftIconParams);
        }

        // Zero width with weight 1 lets the seek bar take all the space left between the optional
        // icons or labels at either end.
        final LinearLayout.LayoutParams seekLayoutParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        seekLayoutParams.weight = 1;
        seekBar.setThumb(context.getDrawable(R.drawable.slider_thumb));
        seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.mc_2)));
        // Keeps the seek bar's start and end padding and sets 14dp above and below it.
        seekBar.setPadding(seekBar.getPaddingStart(), margin_10, seekBar.getPaddingEnd(), margin_10);
        seekBarLayout.addView(seekBar, seekLayoutParams);

        Drawable rightIcon = a.getDrawable(R.styleable.ConfigTableView_llSliderRightIcon);
        if (null != rightIcon) {
            final LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarRightIcon.setImageDrawable(rightIcon);
            seekBarLayout.addView(seekBarRightIcon, rightIconParams);
        }

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(margin_10);
        layoutParams.setMarginEnd(margin_10);
        seekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Placed below rl, so a slider row grows taller instead of overlapping the name.
        layoutParams.addRule(RelativeLayout.BELOW, COMPONENT_ID_RL);
        child.addView(seekBarLayout, layoutParams);

        // Applied last, once every control exists, because setType toggles all of them; it also
        // re-applies switchFullArea, which disables the switch under the default true.
        setType(a.getInteger(R.styleable.ConfigTableView_llType, TYPE_NONE));
        setFlagIcon(null);
    }

    /**
     * Applies the unsupported look when isSupport is false: it greys the name with dc_3, disables
     * the row, replaces the value with the value_unsupport string and, on a switch row, swaps the
     * switch for that text. True undoes all of this except the text, which stays until setText is
     * called again.
     */
    private void setTableViewUnsupport(boolean isSupport) {
        setTableNameTextColor(isSupport ? R.color.dc_2 : R.color.dc_3);
        this.setEnabled(isSupport);
        if (!isSupport) {
            String valStr = getResources().getString(R.string.value_unsupport);
            setText(valStr);
        }
        if (type == TYPE_SWITCH) {
            switchButton.setVisibility(isSupport ? View.VISIBLE : View.GONE);
            valueView.setVisibility(!isSupport ? View.VISIBLE : View.GONE);
        } else if (type == TYPE_NONE) {
            setNextIcon(isSupport ? nextIcon : null);
        }
    }

    public final void initListeners() {
        // Calls super directly because this class's setOnClickListener only stores the listener;
        // this router is the View's actual click listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a switch row with switchFullArea, a tap calls performClick on the switch and
                // then notifies the listener with this row; with no listener set, the tap does
                // nothing. With switchFullArea false, row taps are ignored and the switch's own
                // change callback reports instead.
                if (type == TYPE_SWITCH) {
                    if (switchFullArea && null != clickListener) {
                        switchButton.performClick();
                        clickListener.onClick(ConfigTableView.this);
                    }
                } else if (null != clickListener) {
                    clickListener.onClick(view);
                }
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reports only for switch rows with switchFullArea false; in full-area mode the
                // row router already notifies the listener itself.
                if (type == TYPE_SWITCH && !switchFullArea && null != clickListener) {
                    clickListener.onClick(ConfigTableView.this);
                }
            }
        });
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

    /**
     * 设置flag图标
     */
    public void setFlagIcon(Drawable flag) {
        if (null == flag) {
            flagView.setVisibility(View.GONE);
        } else {
            flagView.setImageDrawable(flag);
            flagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示语句
     */
    public void setHint(String hint) {
        // Null, empty or whitespace-only hints hide the view instead of leaving a blank line under
        // the name.
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(hint.trim())) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * 设置是否显示右侧箭头
     */
    public void setNextIcon(Drawable drawable) {
        // onlyShow overrides any drawable. Clearing leaves nextIcon untouched so the arrow can be
        // restored later; a non-null drawable replaces the stored one.
        if (null == drawable || onlyShow) {
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            nextIcon = drawable;
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, nextIcon, null);
            valueView.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 1));
        }
    }

    /**
     * 设置点击监听器
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Passing null makes every row tap and switch change go unreported.
        clickListener = listener;
    }

    //Slider icon
    public void setSeekBarLeftIcon(final int drawableId) {
        // Ids of 0 or below are ignored. The same ImageView is inserted once; a later call only
        // changes its picture.
        if (drawableId > 0) {
            final LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarLeftIcon.setImageDrawable(context.getDrawable(drawableId));
            if (seekBarLeftIcon.getParent() == null) {
                seekBarLayout.addView(seekBarLeftIcon,0, leftIconParams);
            }
        }
    }

    /**
     * Each non-empty call inserts another label at index 0, ahead of all existing children, and
     * earlier labels are not removed; null or empty text adds nothing.
     */
    public void setSeekBarLeftString(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            TextView tv = new TextView(context);
            tv.setText(leftText);
            tv.setTextColor(ContextCompat.getColor(context, R.color.dc_2));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.ds_16));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            seekBarLayout.addView(tv, 0, layoutParams);
        }
    }

    /**
     * Same rule as the left icon: ids of 0 or below are ignored, and the view is inserted once.
     * The icon goes to the end.
     */
    public void setSeekBarRightIcon(final int drawableId) {
        if (drawableId > 0) {
            final LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarRightIcon.setImageDrawable(context.getDrawable(drawableId));
            if (seekBarRightIcon.getParent() == null) {
                seekBarLayout.addView(seekBarRightIcon, rightIconParams);
            }
        }
    }

    /**
     * Each non-empty call appends another label at the end, after the right icon if one is
     * present; empty text adds nothing.
     */
    public void setSeekBarRightString(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            final TextView tv = new TextView(context);
            tv.setText(rightText);
            tv.setTextColor(ContextCompat.getColor(context, R.color.dc_2));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.ds_16));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            seekBarLayout.addView(tv, layoutParams);
        }
    }

    /**
     * 设置开关的点击方式
     * 1 选择开关的全部区域
     * 2 只选择开关区域
     * @param isFullArea true: 点击全部区域可同时更新开关状态
     *                   false: 只单点击开关区域时更新开关状态
     */
    public void setSwitchFullArea(boolean isFullArea) {
        // Disabling the switch in full-area mode stops direct taps on it, leaving the row router
        // to drive it.
        switchFullArea = isFullArea;
        switchButton.setEnabled(!isFullArea);
    }

    /**
     * 设置名称文字颜色
     */
    public void setTableNameTextColor(@ColorRes int colorId) {
        nameView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置当前的状态不可实现
     * @param isDisEnable 根据此开关设置相关内容
     */
    public void setTableViewDisable(boolean isDisEnable) {
        // Works on the same enabled flag as setTableViewEnabled: with enabled true,
        // setTableViewDisable(true) sets it false and applies the unsupported look, while a second
        // identical call returns at once.
        if (enabled == !isDisEnable) return;
        enabled = !isDisEnable;
        setTableViewUnsupport(!isDisEnable);
    }

    /**
     * Unlike setTableViewDisable, this keeps the value text and, on a switch row, recolours the
     * switch tint to dc_3 instead of hiding the switch.
     */
    public void setTableViewEnabled(boolean isEnable) {
        if (enabled == isEnable) return;
        enabled = isEnable;
        this.setEnabled(isEnable);
        setTableNameTextColor(isEnable ? R.color.dc_2 : R.color.dc_3);
        if (type == TYPE_SWITCH) {
            switchButton.setTintColor(ContextCompat.getColor(context, isEnable ? R.color.mc_2 : R.color.dc_3));
        } else if (type == TYPE_NONE) {
            // A TYPE_NONE row loses its arrow while disabled; nextIcon is kept, so re-enabling
            // puts it back.
            setNextIcon(isEnable ? nextIcon : null);
        }
    }

    /**
     * Neither reads nor changes enabled, and clearing show-only restores the arrow from nextIcon
     * whatever the current type is.
     */
    public void setTableViewOnlyShow(boolean isOnlyShow) {
        this.onlyShow = isOnlyShow;
        this.setEnabled(!isOnlyShow);
        setNextIcon(isOnlyShow ? null : nextIcon);
    }

    /**
     * 设置内容
     */
    public void setText(String valStr) {
        // A range-bar row parses the string as an integer that the bar clamps to its range; every
        // other type writes the value text, even when that view is hidden.
        if (type == TYPE_RANGE_BAR) {
            rangeBar.setValueStr(valStr);
        } else {
            valueView.setText(valStr);
        }
    }

    public void setTextColor(@ColorRes int resId) {
        valueView.setTextColor(ContextCompat.getColor(context, resId));
    }

    /**
     * Hides the slider row and range bar first, then shows only the controls of the new type. For
     * example, TYPE_SLIDER shows the value text without its arrow plus the slider row beneath.
     * Changing back to TYPE_NONE does not restore the arrow.
     */
    public void setType(int type) {
        this.type = type;
        seekBarLayout.setVisibility(View.GONE);
        rangeBar.setVisibility(View.GONE);
        if (type == TYPE_SWITCH) {
            valueView.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else if (type == TYPE_SPINNER) {
            valueView.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else if (type == TYPE_IMAGE) {
            valueView.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        } else if (type == TYPE_SLIDER) {
            valueView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.VISIBLE);
            valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else if (type == TYPE_RANGE_BAR) {
            valueView.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            rangeBar.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        // Re-applied so the switch's enabled state matches switchFullArea after every type change.
        setSwitchFullArea(this.switchFullArea);
    }


    /**
     * setType gives values not listed here, such as 5, the TYPE_NONE layout.
     */
    private static final int TYPE_NONE = 0;
    /**
     * Switch type
     */
    private static final int TYPE_SWITCH = 1;
    /**
     * Spinner type
     */
    private static final int TYPE_SPINNER = 2;
    /**
     * image type
     */
    private static final int TYPE_IMAGE = 3;
    /**
     * seek bar type
     */
    private static final int TYPE_SLIDER = 4;
    /**
     * range bar type
     */
    private static final int TYPE_RANGE_BAR = 7;

    /**
     * Fixed ids for the row's own views; RelativeLayout rules refer to them (START_OF the icon
     * row, BELOW rl), so each must stay distinct from the others within the row.
     */
    private static final int COMPONENT_ID_NAME_HINT = 0x7F090582;
    private static final int COMPONENT_ID_NAME = 0x7F090581;
    private static final int COMPONENT_ID_HINT = 0x7F09057F;
    private static final int COMPONENT_ID_ICON = 0x7F090588;
    private static final int COMPONENT_ID_VALUE = 0x7F090587;
    private static final int COMPONENT_ID_SPINNER = 0x7F090584;
    private static final int COMPONENT_ID_SWITCH = 0x7F090586;
    private static final int COMPONENT_ID_RANGE_BAR = 0x7F090585;
    private static final int COMPONENT_ID_RL = 0x7F090580;
}

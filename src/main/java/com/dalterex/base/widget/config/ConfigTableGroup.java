/*
 * A vertical LinearLayout that puts a divider line at index 0 and a name label at index 1 during
 * construction, so children added after it is built follow them. The four-argument constructor,
 * which the others chain to, creates both header views, reads the ConfigTableGroup attributes and
 * recycles the TypedArray. setGroupName sets the label and shows the divider and label together
 * only when the name is non-empty, groupVisible is true and at least one child after the header is
 * visible. onLayout repeats that check after each layout pass, so the header follows changes in
 * child visibility.
 */
package com.dalterex.base.widget.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.base.R_2;

import util.DensityUtils;

public class ConfigTableGroup extends LinearLayout {
    public static final int MARGING_DP = 14;
    public final TextView groupNameView;
    public final ImageView groupLineView;
    public static final boolean SHOW_GROUP_NAME = true;
    public boolean groupVisible = true;

    public ConfigTableGroup(Context context) {
        this(context, null);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        groupNameView = new TextView(context);
        groupLineView = new ImageView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R_2.styleable.ConfigTableGroup,
                defStyleAttr, defStyleRes);
        applyAttributes(context, ta);
        ta.recycle();
    }

    /**
     * Adds the divider first at index 0 and then the label at index 1, which is the order
     * setGroupName depends on. Defaults are the divider_line dimension and comm_view_divider_color
     * for the line, a 50dp minimum label height, and a 14dp start margin.
     */
    public final void applyAttributes(Context context, TypedArray ta) {
        setOrientation(LinearLayout.VERTICAL);
        int lineSize = ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableGroup_groupLineSize,
                getResources().getDimensionPixelSize(R_2.dimen.divider_line));
        int lineGroupColor = ta.getColor(
                R_2.styleable.ConfigTableGroup_groupLineColor,
                getResources().getColor(R_2.color.comm_view_divider_color));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineSize);
        groupLineView.setBackgroundColor(lineGroupColor);
        addView(groupLineView, 0, lineParams);

        int nameHeight = ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableGroup_groupNameHeight, DensityUtils.dpToPx(context, 50.0F));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMarginStart(DensityUtils.dpToPx(context, MARGING_DP));
        groupNameView.setMinHeight(nameHeight);
        groupNameView.setGravity(Gravity.CENTER_VERTICAL);
        groupNameView.setTextColor(ta.getColor(R_2.styleable.ConfigTableGroup_groupNameColor, getResources().getColor(R_2.color.color_6d6d6d)));
        groupNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(
                R_2.styleable.ConfigTableGroup_groupNameSize, getResources().getDimensionPixelSize(R_2.dimen.sp_14)));
        addView(groupNameView, 1, nameParams);

        String groupName = ta.getString(R_2.styleable.ConfigTableGroup_groupName);
        // At this point only the two header views exist, so no child from index 2 on can be
        // visible and the header starts hidden until a later layout pass finds a visible child.
        setGroupName(groupName);
    }

    public void setGroupName(CharSequence text) {
        groupNameView.setText(text);
        boolean showGroupItem = false;
        // The first two children are the divider line and the group name
        if (!TextUtils.isEmpty(text)) {
            try {
                // Starts at 2 to skip the header views. For example, with children at indices 2
                // and 3 where only index 3 is VISIBLE, the loop stops at 3 and the header is
                // shown.
                for (int i = 2; i < getChildCount(); i++) {
                    if (getChildAt(i).getVisibility() == View.VISIBLE) {
                        showGroupItem = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // The divider and the label always share one visibility, and clearing groupVisible hides
        // both whatever the children are.
        groupLineView.setVisibility(groupVisible && showGroupItem ? View.VISIBLE : View.GONE);
        groupNameView.setVisibility(groupVisible && showGroupItem ? View.VISIBLE : View.GONE);
    }

    /**
     * Reapplies the current label text after every layout, so hiding or showing rows inside the
     * group updates the header without a separate call.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setGroupName(groupNameView.getText());
    }
}

/*
 * Builds a vertical settings group whose header is a divider line and a group title, placed above
 * the rows that follow. The constructor reads the styled attributes, and initAttrs inserts the
 * line at index 0 and the title at index 1, so rows added later, such as those inflated from
 * layout XML, take index 2 onward. setGroupName stores the title and decides whether the header is
 * visible. onLayout calls it again on every layout pass, so the header follows rows that were
 * shown or hidden. The header appears only when groupVisible is true, the title is non-empty and
 * at least one row from index 2 is visible.
 */
package com.dalterex.app.ui.widget.config;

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

import app.dialog.DisplayUtils;

import com.dalterex.app.R;

public class ConfigTableGroup extends LinearLayout {
    public static final boolean SHOW_GROUP_NAME = false;
    public static final int MARGING_DP = 14;
    public final TextView nameView;
    public final ImageView lineView;
    /**
     * Starts false, so the line and title stay GONE until a caller sets this to true and a later
     * setGroupName call or layout pass re-evaluates the header.
     */
    public boolean groupVisible = false;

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
        nameView = new TextView(context);
        lineView = new ImageView(context);
        // The TypedArray is recycled right after initAttrs returns, so initAttrs must read every
        // attribute it needs before then.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigTableGroup, defStyleAttr, defStyleRes);
        initAttrs(context, a);
        a.recycle();
    }

    public final void initAttrs(Context context, TypedArray a) {
        final int margin_10 = DisplayUtils.dp2px(context, MARGING_DP);
        setOrientation(LinearLayout.VERTICAL);
        final LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, a.getDimensionPixelSize(R.styleable.ConfigTableGroup_lineHeight, getResources().getDimensionPixelSize(R.dimen.ds_1)));
        lineView.setBackgroundColor(a.getColor(R.styleable.ConfigTableGroup_lineColor,getResources().getColor(R.color.dc_2_50p)));
        // The explicit indices 0 and 1 are what setGroupName relies on when it starts scanning
        // rows at index 2.
        addView(lineView, 0, lineParams);

        final int itemHeight = a.getDimensionPixelSize(R.styleable.ConfigTableGroup_itemHeight, DisplayUtils.dp2px(context, 50));
        final LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMarginStart(margin_10);
        nameView.setMinHeight(itemHeight);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(a.getColor(R.styleable.ConfigTableGroup_groupTextColor,
                getResources().getColor(R.color.color_fff)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.ConfigTableGroup_groupTextSize,
                getResources().getDimensionPixelSize(R.dimen.ds_14)));
        addView(nameView, 1, nameParams);
        setGroupName(a.getString(R.styleable.ConfigTableGroup_groupName));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the current title on each layout, so header visibility follows rows whose
        // visibility changed since the last pass.
        CharSequence groupName = nameView.getText();
        setGroupName(groupName);
    }

    public void setGroupName(CharSequence groupName) {
        nameView.setText(groupName);
        // Stays false for a null or empty title, which hides the header whatever the rows show.
        boolean isVisible = false;
        if (!TextUtils.isEmpty(groupName)) {
            try {
                // children after the line and the name view
                for (int i = 2; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        isVisible = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Line and title always get the same visibility; for example, groupVisible true, title
        // "Audio" and the rows at index 2 and 3 both GONE gives GONE for both.
        lineView.setVisibility((groupVisible && isVisible)? View.VISIBLE: View.GONE);
        nameView.setVisibility((groupVisible && isVisible)? View.VISIBLE: View.GONE);
    }
}

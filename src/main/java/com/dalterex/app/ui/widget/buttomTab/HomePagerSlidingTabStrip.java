/*
 * Lays out one equal-width tab per page of a ViewPager whose adapter is a MainPagerAdapter, each
 * tab a 24dp icon with a badge overlay above a title. setViewPager has to run first: it attaches
 * an internal page listener, rebuilds the children and marks the current page. Page selections
 * from tab taps, selectTab or swipes reach that listener, which runs updateSelection to swap icons
 * and title colours and then forwards the event to the listener from setOnPageChangeListener.
 * Child views are found again by their string tags, and each tab's own tag holds its
 * FragmentCommonTab.
 */
package com.dalterex.app.ui.widget.buttomTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.core.modules.base.model.RedPoint;

import pager.MainPagerAdapter;

/**
 * The home screen's bottom tab bar: one icon-and-title tab per page of the pager (the adapter's
 * tabs), the selected one highlighted, each with an optional badge. A click selects the page
 * unless the click interceptor consumes it.
 */
public class HomePagerSlidingTabStrip extends LinearLayout {
    /** Decides whether a click on the tab at position is consumed instead of selecting it. */
    public interface OnPageClickIntercept {
        /**
         * Returning true consumes the tap, so the pager stays on its current page.
         */
        boolean onIntercept(int position);
    }

    /**
     * The selected colour is the same in light and dark mode; only the unselected title colour
     * depends on darkMode.
     */
    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_NORMAL = Color.rgb(0x75, 0x75, 0x75);
    private static final int COLOR_NORMAL_DARK = Color.rgb(0xBD, 0xBD, 0xBD);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnPageClickIntercept clickIntercept;
    private boolean darkMode;
    /**
     * This one instance is kept in a field so the same object can later be removed from a pager.
     * It forwards all three callbacks, but only a page selection also refreshes the tabs.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The tabs are refreshed before forwarding, so the outside listener already sees the
            // new highlight.
            updateSelection();
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public HomePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // darkMode is still false here, so a new strip starts with a white background.
        applyBackground();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPageClickIntercept(OnPageClickIntercept intercept) {
        this.clickIntercept = intercept;
    }

    /** Builds one tab per page of the pager's adapter (a MainPagerAdapter). */
    public void setViewPager(ViewPager pager) {
        // The old pager is detached first, so its page changes no longer drive this strip.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pagerListener);
        viewPager = pager;
        pager.addOnPageChangeListener(pagerListener);
        removeAllViews();
        // The cast throws ClassCastException if the adapter is not a MainPagerAdapter, and a null
        // adapter fails at getCount.
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Zero width with weight 1 splits the bar evenly, so 4 tabs in 1080 px get 270 px
            // each.
            addView(createTab(adapter.getTab(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Building the tabs fires no page-selected callback, so the current page is marked here
        // directly.
        updateSelection();
    }

    /** Selects the tab at position, as a click would but without the interceptor. */
    public void selectTab(int position) {
        // Out-of-range positions are ignored; the highlight changes through pagerListener once the
        // pager reports the selection.
        if (viewPager != null && position >= 0 && position < getChildCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /** Shows the badge on the tab at position (null or not shown: hidden). */
    public void setBadge(int position, RedPoint badge) {
        // Invalid positions are ignored, which also covers calls made before setViewPager has
        // built any tabs.
        if (position < 0 || position >= getChildCount()) return;
        TextView badgeView = getChildAt(position).findViewWithTag("badge");
        if (badge == null || !badge.isShow) {
            badgeView.setVisibility(GONE);
            return;
        }
        // A count of 0 or less shows an empty dot, kept visible by the 8dp minimum size; a count
        // of 5 shows "5".
        badgeView.setText(badge.count > 0 ? String.valueOf(badge.count) : "");
        badgeView.setVisibility(VISIBLE);
    }

    /** Dark mode: a black bar with light titles. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        applyBackground();
        // The titles are recoloured because the unselected colour depends on the mode.
        updateSelection();
    }

    private void applyBackground() {
        setBackgroundColor(darkMode ? Color.BLACK : Color.WHITE);
    }

    private View createTab(FragmentCommonTab tab, int position) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        // The tab model rides on the view's tag, so updateSelection can pick the icon for each
        // state without a separate list.
        item.setTag(tab);
        int pad = dp(4);
        item.setPadding(pad, pad, pad, pad);

        FrameLayout iconBox = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        // The tags "icon", "badge" and "title" are the lookup keys that setBadge and
        // updateSelection use, so they must change together.
        icon.setTag("icon");
        iconBox.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        TextView badge = new TextView(context);
        badge.setTag("badge");
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(8));
        badge.setMinHeight(dp(8));
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        // A corner radius equal to the 8dp minimum size makes a round dot, which stretches into a
        // pill when the text is longer.
        dot.setCornerRadius(dp(8));
        badge.setBackground(dot);
        badge.setVisibility(GONE);
        iconBox.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The 36x28dp box is larger than the 24dp icon, leaving room for the badge pinned to its
        // top-end corner.
        item.addView(iconBox, new LayoutParams(dp(36), dp(28)));

        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(tab.titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        item.addView(title);

        item.setOnClickListener(v -> {
            // The position is fixed when the tab is created; the interceptor gets the first say,
            // and only an unconsumed tap moves the pager.
            if (clickIntercept != null && clickIntercept.onIntercept(position)) return;
            viewPager.setCurrentItem(position, false);
        });
        return item;
    }

    private void updateSelection() {
        // Without a pager the current page is -1, so no tab matches and every tab is drawn
        // unselected.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            FragmentCommonTab tab = (FragmentCommonTab) item.getTag();
            boolean selected = i == current;
            item.setSelected(selected);
            ((ImageView) item.findViewWithTag("icon")).setImageResource(selected ? tab.selectedIconRes : tab.iconRes);
            ((TextView) item.findViewWithTag("title")).setTextColor(selected ? COLOR_SELECTED : darkMode ? COLOR_NORMAL_DARK : COLOR_NORMAL);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, so 4dp at density 2.625 is 10.5, which rounds to 11 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

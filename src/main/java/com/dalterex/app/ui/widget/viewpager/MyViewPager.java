/*
 * Gates both touch paths of a ViewPager on one flag, so when the flag is off, swipes neither start
 * nor continue a page drag.
 */
package com.dalterex.app.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swiping can be switched off (pages then change only by code or tab click). */
public class MyViewPager extends ViewPager {
    private boolean scrollEnable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means the pager never steals a gesture from its children while
        // scrolling is off.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also leaves unconsumed any touch that reaches the pager itself.
        // setCurrentItem does not pass through these methods, so code can still change pages.
        return scrollEnable && super.onTouchEvent(ev);
    }
}

// Stand-in for XPopup (com.lxj:xpopup, not served), with the shrunk member names its callers use:
// F() = onCreate, v() = after show, L() = show, s() = dismiss, o(ms) = delayed dismiss, g = content created.
// The popup is laid over the activity's content view; animations and the shadow are not drawn.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Inflates the content once, on the first L, and lays the popup full-size over the activity's
 * content view until s removes it; g blocks a second inflate, and clicks outside the content
 * dismiss only while dismissOnTouchOutside holds.
 */
public abstract class BasePopupView extends FrameLayout {
    public View popupImplView;
    public boolean g;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public View atView;
    public int offsetY;
    public H3.d_2 popupPosition;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void F() {
    }

    protected void v() {
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public BasePopupView L() {
        Activity activity = findActivity(getContext());
        // Without an activity, or with a finishing one, showing does nothing.
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (!g) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            int width = getPopupWidth() > 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT;
            int height = getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT;
            LayoutParams params = new LayoutParams(width, height, getPopupGravity());
            if (getPopupGravity() == Gravity.BOTTOM) {
                params.bottomMargin = -offsetY;
            } else if (getPopupGravity() == Gravity.TOP) {
                params.topMargin = offsetY;
            }
            addView(popupImplView, params);
            popupImplView.setClickable(true);
            setOnClickListener(view -> {
                if (dismissOnTouchOutside) {
                    s();
                }
            });
            g = true;
            F();
        }
        if (getParent() == null) {
            ViewGroup root = activity.findViewById(android.R.id.content);
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        v();
        return this;
    }

    public void s() {
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void o(long delayMs) {
        handler.postDelayed(this::s, delayMs);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

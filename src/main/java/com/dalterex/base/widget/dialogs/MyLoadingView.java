/*
 * Loading indicator built from a layout with a text label. Every constructor calls initLayout,
 * which picks one of two layouts by app mode: in avylet mode it inflates the ball layout and adds
 * two images inside its progress frame, each running a rotate animation loaded from resources;
 * otherwise the plain layout is used as inflated. Both layouts must provide a view with id text,
 * which all the text methods use.
 */
package com.dalterex.base.widget.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.core.AppMode;
import com.dalterex.base.R;

import app.oem.OemUtils;

public class MyLoadingView extends LinearLayout {

    public TextView textView;

    public MyLoadingView(Context context) {
        super(context);
        initLayout(context);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MyLoadingView(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        initLayout(c);
    }

    public final void initLayout(Context context) {
        if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
            View.inflate(context, R.layout.widget_ball_waiting_loading, this);
            textView = findViewById(R.id.text);
            // Only this branch adds images and animates in code; the other layout is used as
            // inflated.
            startLoadingAnimation(context);
        } else {
            View.inflate(context, R.layout.widget_waiting_loading, this);
            textView = findViewById(R.id.text);
        }
    }

    public final void startLoadingAnimation(Context context) {
        FrameLayout progress = findViewById(R.id.progress);
        ImageView iv02 = new ImageView(context);
        ImageView iv01 = new ImageView(context);
        iv02.setImageResource(R.drawable.common_icon_load_02);
        iv01.setImageResource(R.drawable.common_icon_load_01);
        // Mirrors the second image around its vertical axis; it is added after iv02, so it is
        // drawn on top.
        iv01.setRotationY(180);
        progress.addView(iv02);
        progress.addView(iv01);
        Animation rotateForever = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
        // Overrides any interpolator set in the animation resource, so the rotation runs at
        // constant speed.
        rotateForever.setInterpolator(new LinearInterpolator());
        iv02.startAnimation(rotateForever);

        Animation rotateForever2 = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever_2);
        rotateForever2.setInterpolator(new LinearInterpolator());
        iv01.startAnimation(rotateForever2);
    }

    public void showText() {
        // Only makes the label visible; setText does not change visibility.
        textView.setVisibility(View.VISIBLE);
    }

    public TextView getText() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int resId) {
        // Takes a colour resource id, not a colour value; it is resolved through the view's
        // resources.
        textView.setTextColor(getResources().getColor(resId));
    }

    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}

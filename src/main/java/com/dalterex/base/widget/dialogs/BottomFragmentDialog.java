/*
 * Abstract base for dialogs that rise from the bottom of the screen. The content view is inflated
 * at construction and, in onCreateView, stacked under an empty spacer view that takes the
 * remaining space; taps on the spacer close the dialog when cancelOnTouchOutside is set. onStart
 * then pins the window to the bottom edge at full display width, with a transparent background and
 * the bottom animation style. After the AbsDialogFragment hooks run, subclasses get initView
 * followed by initData; findViewById searches the layout built in onCreateView, so it only works
 * from then on.
 */
package com.dalterex.base.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

/**
 * 底部弹出的对话框，子类在initView中初始化控件，在initData中填充数据
 */
public abstract class BottomFragmentDialog extends AbsDialogFragment {
    /**
     * Activity given at construction; after a system restore it is null until onCreate fills it
     * from the context when that context is a BaseActivity.
     */
    public FragmentActivity activity2;
    public View contentView;
    public LinearLayout layout;
    public View imageView;
    public Window window;
    public boolean fullScreen;
    /**
     * cancelOnTouchOutside is copied to the Dialog in onCreateView and also checked on each spacer
     * tap; backKeyCancelable is checked on each key event.
     */
    public boolean cancelOnTouchOutside        = true;
    public boolean backKeyCancelable    = true;

    public BottomFragmentDialog() {}

    public BottomFragmentDialog(FragmentActivity activity, @LayoutRes int layoutId) {
        this(activity, layoutId, false);
    }

    public BottomFragmentDialog(FragmentActivity activity, @LayoutRes int layoutId, boolean fullscreen) {
        this(activity, View.inflate(activity, layoutId, null), fullscreen);
    }

    public BottomFragmentDialog(FragmentActivity ac, View view, boolean fullscreen) {
        this.activity2 = ac;
        this.contentView = view;
        fullScreen = fullscreen;
    }

    public abstract void initView();

    public abstract void initData();


    @Override
    public void dismiss() {
        // Any exception from the superclass dismiss is swallowed here, so it never reaches the
        // caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public final View findViewById(int id) {
        return layout.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen switches to a no-title fullscreen theme; otherwise the default dialog style
        // stays.
        if (fullScreen) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
        }

        if (activity2 == null && getContext() instanceof BaseActivity) {
            activity2 = (BaseActivity) getContext();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One restored by the system through the no-argument constructor has no content view, so
        // it closes instead of showing.
        if (contentView == null) {
            dismiss();
            return null;
        }
        imageView = new ImageView(activity2);
        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        //上部背景区域占满剩余空间
        lp0.weight = 1f;
        layout = new LinearLayout(activity2);
        layout.addView(imageView, lp0);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(contentView, lp1);
        imageView.setOnClickListener(this::onBackgroundClick);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // Key events go to onDialogKey, which consumes only the back key and only when
            // backKeyCancelable is false.
            dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(di, keyCode, event));
        }

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.widget_dialog_bottom_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Width is the full display width in pixels, so the sheet spans the screen regardless of
        // the dialog theme's default width.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super first runs the AbsDialogFragment hooks, then initView runs before initData, so
        // views found in initView are ready for the data step.
        initView();
        initData();
    }

    public final void onBackgroundClick(View view) {
        // Handles a tap on the spacer above the content.
        if (cancelOnTouchOutside)
            dismiss();
    }

    /**
     * 在对话框显示过程中拦截返回按钮事件
     * @return true:拦截事件, false: 需进一步的处理事件
     */
    public final boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning true marks the back key as handled, so the dialog stays open; any other key,
        // or back while cancelable, falls through to default handling.
        if (!backKeyCancelable && i == KeyEvent.KEYCODE_BACK) return true;
        return false;
    }

    public void setBackKeyCancelable(boolean backKeyCancelable) {
        this.backKeyCancelable = backKeyCancelable;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void showInOwnActivity() {
        // Shows in the activity given at construction; nothing happens if that is null.
        showInActivity(activity2);
    }
}

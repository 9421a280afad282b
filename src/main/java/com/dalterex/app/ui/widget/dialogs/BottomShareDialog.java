/*
 * A bottom sheet dialog that passes its caller's content view and fullscreen flag to
 * BottomFragmentDialog; initView and initData do nothing here, and showShareList shows it with
 * showInOwnActivity.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

/**
 * Bottom sheet holding a ShareViewLayout.
 */
public class BottomShareDialog extends BottomFragmentDialog {

    public BottomShareDialog() {
    }

    public BottomShareDialog(FragmentActivity activity, View layout, boolean fullscreen) {
        super(activity, layout, fullscreen);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    public void showShareList() {
        showInOwnActivity();
    }
}

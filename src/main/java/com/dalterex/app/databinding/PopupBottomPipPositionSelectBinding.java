/*
 * Binds a LinearLayout view tree with eight required children: one LinearLayout, six TextViews and
 * a RecyclerView. It is built only through bind, on a root the caller has already inflated. The
 * constructor casts the root and resolves each child through find, which throws on the first
 * missing ID in field order.
 */
package com.dalterex.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;

public final class PopupBottomPipPositionSelectBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout llPipTypeContain;
    public final TextView tvPipTitle;
    public final TextView tvLabel;
    public final TextView tvOpen;
    public final TextView tvClose;
    public final TextView tvConfirm;
    public final TextView tvCancel;
    public final RecyclerView rvPosition;

    private PopupBottomPipPositionSelectBinding(View root) {
        rootView = (LinearLayout) root;
        llPipTypeContain = find(root, R.id.ll_pip_type_contain);
        tvPipTitle = find(root, R.id.tv_pip_title);
        tvLabel = find(root, R.id.tv_label);
        tvOpen = find(root, R.id.tv_open);
        tvClose = find(root, R.id.tv_close);
        tvConfirm = find(root, R.id.tv_confirm);
        tvCancel = find(root, R.id.tv_cancel);
        rvPosition = find(root, R.id.rv_position);
    }

    /**
     * T is taken from the assignment target and not checked here. A view of the wrong type fails
     * with ClassCastException at the field assignment in the constructor, while an absent one
     * fails here.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupBottomPipPositionSelectBinding bind(View root) {
        return new PopupBottomPipPositionSelectBinding(root);
    }
}

/*
 * Binds a LinearLayout view tree with two ImageViews and four TextViews, all required. Callers
 * inflate the tree themselves and pass its root to bind. The constructor casts it and resolves
 * each child through find in field order, so the first missing ID is the one reported.
 */
package com.dalterex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;

public final class PopupImgAiEditLoadingBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivImg2;
    public final ImageView ivImg3;
    public final TextView tvTitle;
    public final TextView tvDesc;
    public final TextView tvSubDesc;
    public final TextView tvViewLater;

    private PopupImgAiEditLoadingBinding(View root) {
        // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
        // even if every child is present.
        rootView = (LinearLayout) root;
        ivImg2 = find(root, R.id.iv_img2);
        ivImg3 = find(root, R.id.iv_img3);
        tvTitle = find(root, R.id.tv_title);
        tvDesc = find(root, R.id.tv_desc);
        tvSubDesc = find(root, R.id.tv_sub_desc);
        tvViewLater = find(root, R.id.tv_view_later);
    }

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

    public static PopupImgAiEditLoadingBinding bind(View root) {
        return new PopupImgAiEditLoadingBinding(root);
    }
}

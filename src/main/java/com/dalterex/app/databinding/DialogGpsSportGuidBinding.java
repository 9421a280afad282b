/*
 * Binds the GPS sport guide dialog's image, confirm button and close button from an inflated view;
 * bind() is the only entry point, and the constructor resolves the three views in order.
 */
package com.dalterex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.R;

public final class DialogGpsSportGuidBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivGuide;
    public final TextView btnConfirm;
    public final ImageView btnClose;

    private DialogGpsSportGuidBinding(View root) {
        // The root must be a LinearLayout, or binding fails with a ClassCastException.
        rootView = (LinearLayout) root;
        ivGuide = find(root, R.id.iv_guide);
        btnConfirm = find(root, R.id.btn_confirm);
        btnClose = find(root, R.id.btn_close);
    }

    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        // A missing view stops construction, with its resource name in the message.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogGpsSportGuidBinding bind(View root) {
        return new DialogGpsSportGuidBinding(root);
    }
}

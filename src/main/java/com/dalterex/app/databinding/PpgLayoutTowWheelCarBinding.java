/*
 * Binds the two-tyre layout's views once. bind wraps the given root, and the constructor looks up
 * each left and right tyre image, tap hint and status text by id. The fields then hold those views
 * for the binding's lifetime, and getRoot hands back the same root.
 */
package com.dalterex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

public final class PpgLayoutTowWheelCarBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivLeftTire;
    public final TextView tvLeftClickDesc;
    public final TextView tvLeftStatus;
    public final ImageView ivRightTire;
    public final TextView tvRightClickDesc;
    public final TextView tvRightStatus;

    private PpgLayoutTowWheelCarBinding(View root) {
        rootView = (LinearLayout) root;
        ivLeftTire = find(root, R.id.iv_left_tire);
        tvLeftClickDesc = find(root, R.id.tv_left_click_desc);
        tvLeftStatus = find(root, R.id.tv_left_status);
        ivRightTire = find(root, R.id.iv_right_tire);
        tvRightClickDesc = find(root, R.id.tv_right_click_desc);
        tvRightStatus = find(root, R.id.tv_right_status);
    }

    /**
     * Fails fast: a missing id throws a NullPointerException that names the resource, rather than
     * leaving a null field for later code to trip on.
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

    /**
     * The root must itself be a LinearLayout, or the cast in the constructor throws.
     */
    public static PpgLayoutTowWheelCarBinding bind(View root) {
        return new PpgLayoutTowWheelCarBinding(root);
    }
}

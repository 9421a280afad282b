/*
 * Binds a LinearLayout tree holding, for each of four wheel positions (front left, front right,
 * rear left, rear right), an ImageView and two TextViews, twelve required children in all. There
 * is no inflate method: callers pass an already inflated root to bind. The constructor then
 * resolves the children through find in field order.
 */
package com.dalterex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

public final class PpgLayoutFourWheelCarBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivFrontLeftTire;
    public final TextView tvFrontLeftClickDesc;
    public final TextView tvFrontLeftStatus;
    public final ImageView ivFrontRightTire;
    public final TextView tvFrontRightClickDesc;
    public final TextView tvFrontRightStatus;
    public final ImageView ivRearLeftTire;
    public final TextView tvRearLeftClickDesc;
    public final TextView tvRearLeftStatus;
    public final ImageView ivRearRightTire;
    public final TextView tvRearRightClickDesc;
    public final TextView tvRearRightStatus;

    private PpgLayoutFourWheelCarBinding(View root) {
        // The cast runs before any lookup. The twelve finds then go front left, front right, rear
        // left, rear right, each as image, click description, status, so with several views absent
        // the earliest in that order is the one named.
        rootView = (LinearLayout) root;
        ivFrontLeftTire = find(root, R.id.iv_front_left_tire);
        tvFrontLeftClickDesc = find(root, R.id.tv_front_left_click_desc);
        tvFrontLeftStatus = find(root, R.id.tv_front_left_status);
        ivFrontRightTire = find(root, R.id.iv_front_right_tire);
        tvFrontRightClickDesc = find(root, R.id.tv_front_right_click_desc);
        tvFrontRightStatus = find(root, R.id.tv_front_right_status);
        ivRearLeftTire = find(root, R.id.iv_rear_left_tire);
        tvRearLeftClickDesc = find(root, R.id.tv_rear_left_click_desc);
        tvRearLeftStatus = find(root, R.id.tv_rear_left_status);
        ivRearRightTire = find(root, R.id.iv_rear_right_tire);
        tvRearRightClickDesc = find(root, R.id.tv_rear_right_click_desc);
        tvRearRightStatus = find(root, R.id.tv_rear_right_status);
    }

    /**
     * Returns the view or throws; T comes from the assignment target and is not checked here.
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

    public static PpgLayoutFourWheelCarBinding bind(View root) {
        return new PpgLayoutFourWheelCarBinding(root);
    }
}

/*
 * Binds the ppg_activity_select_device layout, a LinearLayout root with two required TextViews.
 * inflate creates the tree and passes it to bind, which runs the constructor. There find resolves
 * item_select_device, then item_add_tire_car, throwing a NullPointerException named after the
 * first one missing.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

public final class PpgActivitySelectDeviceBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView itemSelectDevice;
    public final TextView itemAddTireCar;

    private PpgActivitySelectDeviceBinding(View root) {
        rootView = (LinearLayout) root;
        itemSelectDevice = find(root, R.id.item_select_device);
        itemAddTireCar = find(root, R.id.item_add_tire_car);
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

    public static PpgActivitySelectDeviceBinding inflate(LayoutInflater inflater) {
        // Inflated with a null parent, so no parent supplies LayoutParams for the root, and the
        // caller attaches getRoot() to a container itself.
        return bind(inflater.inflate(R.layout.ppg_activity_select_device, null, false));
    }

    public static PpgActivitySelectDeviceBinding bind(View root) {
        return new PpgActivitySelectDeviceBinding(root);
    }
}

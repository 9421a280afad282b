/*
 * Binds the ppg_activity_select_tire layout: a LinearLayout root and two required TextViews,
 * item_four_wheel_car and item_two_wheel_car, resolved in that order. inflate builds the tree
 * without a parent and hands it to bind. The constructor casts the root and looks up each child
 * through find.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

public final class PpgActivitySelectTireBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView itemFourWheelCar;
    public final TextView itemTwoWheelCar;

    private PpgActivitySelectTireBinding(View root) {
        rootView = (LinearLayout) root;
        itemFourWheelCar = find(root, R.id.item_four_wheel_car);
        itemTwoWheelCar = find(root, R.id.item_two_wheel_car);
    }

    /**
     * Throws on an absent view, naming its resource. A view of the wrong type instead fails at the
     * field assignment, since T is not checked here.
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

    public static PpgActivitySelectTireBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.ppg_activity_select_tire, null, false));
    }

    public static PpgActivitySelectTireBinding bind(View root) {
        return new PpgActivitySelectTireBinding(root);
    }
}

/*
 * Wraps an already inflated dialog_bottom_select_device view and holds its device list and close
 * area; there is no inflate method, so the caller supplies the root.
 */
package com.dalterex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalterex.app.R;

/** Binding for R.layout.dialog_bottom_select_device: the type list and the close area. */
public final class DialogBottomSelectDeviceBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView rvListView;
    @NonNull
    public final View clCloseContain;

    private DialogBottomSelectDeviceBinding(@NonNull View rootView, @NonNull RecyclerView rvListView, @NonNull View clCloseContain) {
        this.rootView = rootView;
        this.rvListView = rvListView;
        this.clCloseContain = clCloseContain;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSelectDeviceBinding bind(@NonNull View rootView) {
        // findViewById also matches the root itself, and the close area only has to be a View, so
        // a view of any type with that ID is accepted.
        RecyclerView list = rootView.findViewById(R.id.rv_list_view);
        View close = rootView.findViewById(R.id.cl_close_contain);
        // The message names neither ID, so either one may be the absent view.
        if (list == null || close == null) {
            throw new NullPointerException("Missing required view in dialog_bottom_select_device");
        }
        return new DialogBottomSelectDeviceBinding(rootView, list, close);
    }
}

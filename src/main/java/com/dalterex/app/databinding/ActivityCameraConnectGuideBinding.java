/*
 * Inflates activity_camera_connect_guide and holds its confirm and cancel TextViews, failing at
 * once when either is missing.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalterex.app.R;

/** Binding for R.layout.activity_camera_connect_guide: the guide's confirm and cancel buttons. */
public final class ActivityCameraConnectGuideBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final TextView btnCancel;

    private ActivityCameraConnectGuideBinding(@NonNull View rootView, @NonNull TextView btnConfirm, @NonNull TextView btnCancel) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnCancel = btnCancel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the root's XML layout params
        // are not applied until the caller adds it to a container.
        View root = inflater.inflate(R.layout.activity_camera_connect_guide, null, false);
        TextView confirm = root.findViewById(R.id.btn_confirm);
        TextView cancel = root.findViewById(R.id.btn_cancel);
        // Both views are required, but the exception text does not say which one was absent, so
        // check both IDs in the layout when it fires.
        if (confirm == null || cancel == null) {
            throw new NullPointerException("Missing required view in activity_camera_connect_guide");
        }
        return new ActivityCameraConnectGuideBinding(root, confirm, cancel);
    }
}

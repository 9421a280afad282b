package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.base.ui.fragment.BaseTabFragment;

/** The home screen's camera tab. */
public class CameraTabFragment extends BaseTabFragment {
    /** Set when the add-camera page returned OK: the tab looks for the new camera when shown. */
    public static boolean isGotoDiscover = false;

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_camera_tab, container, false);
    }
}

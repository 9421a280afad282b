package com.dalterex.app.core.modules.base.model;

import androidx.fragment.app.Fragment;

/** One home tab: its title, its icon (normal and selected) and its page. */
public class FragmentCommonTab {
    public final int titleRes;
    public final int iconRes;
    public final int selectedIconRes;
    private final Fragment fragment;

    public FragmentCommonTab(int titleRes, int iconRes, int selectedIconRes, Fragment fragment) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

package com.dalterex.base.ui.fragment;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments: carries the log tag. */
public class AbsFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
}

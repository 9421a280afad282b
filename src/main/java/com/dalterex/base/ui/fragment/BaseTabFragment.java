package com.dalterex.base.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * A page of a tab pager (or of CommonFragmentActivity). The subclass gives its view from
 * onBindView, then initView and initData run; the host calls onTabFragmentAppear /
 * onTabFragmentDisappear when the tab is selected / left, and onBackPressed first on back.
 */
public class BaseTabFragment extends AbsFragment {
    public BaseActivity baseActivity;
    public View rootView;

    /** Hands the hosting activity over before the fragment is attached. */
    public void init(BaseActivity activity) {
        this.baseActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = onBindView(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void initView() {
    }

    public void initData() {
    }

    public void onTabFragmentAppear() {
    }

    public void onTabFragmentDisappear() {
    }

    /** True when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public Resources getRes() {
        return requireContext().getResources();
    }

    public void toastShort(int resId) {
        toastShort(getString(resId));
    }

    public void toastShort(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(int resId) {
        toastLong(getString(resId));
    }

    public void toastLong(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show();
    }
}

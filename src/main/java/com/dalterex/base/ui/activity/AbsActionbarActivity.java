package com.dalterex.base.ui.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Screen with the window's action bar. A subclass either builds itself in onCreate, or returns
 * its layout from getLayoutId() and fills the steps initData -> initViews -> setupListeners
 * (initData returning false closes the screen).
 */
public class AbsActionbarActivity extends BaseActivity {
    public String logTag = getClass().getSimpleName();
    /** The soft keyboard service, set in onCreate. */
    public android.view.inputmethod.InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getLayoutId() == 0) return;
        if (!initData(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        initViews();
        setupListeners();
    }

    /** Layout of a screen built by the steps; 0 when the subclass sets its content itself. */
    public int getLayoutId() {
        return 0;
    }

    public boolean initData(Bundle savedInstanceState) {
        return true;
    }

    public void initViews() {
    }

    public void setupListeners() {
    }

    /** Called by screens that build their views themselves, once the views are set up. */
    public void onViewsReady() {
    }

    /** Reads the extras the screen was opened with; false when they are unusable. */
    public boolean readLaunchArguments(Bundle bundle) {
        return true;
    }

    /** Title (0 keeps the screen's label) and the dark or light bar style. */
    public void setupActionbar(int titleRes, boolean darkMode) {
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(darkMode ? Color.rgb(0x21, 0x21, 0x21) : Color.WHITE));
        }
    }

    public void setActionbarVisible(boolean visible) {
        ActionBar bar = getActionBar();
        if (bar == null) return;
        if (visible) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    public void setActionbarVisible(int titleRes, boolean visible) {
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        setActionbarVisible(visible);
    }
}

package com.dalterex.base.ui.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Screen of online content. A subclass that names its layout in getLayoutId() gets the steps
 * initParams(savedInstanceState) (false closes the screen), the layout, initView and initListener;
 * one that returns 0 sets its content itself. onActionBack is the back button's click.
 */
public class InternetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return;
        }
        if (!initParams(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(layoutId);
        initView();
        initListener();
    }

    public int getLayoutId() {
        return 0;
    }

    public boolean initParams(Bundle savedInstanceState) {
        return true;
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void onActionBack(View view) {
        finish();
    }

}

package com.dalterex.app.ui.activity.netdev;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;

/**
 * Sharing the cloud device (BottomNetdevMoreDialog): no first-commit file gives this page content, so it
 * opens with its title only.
 */
public class NetdevShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_share);
    }
}

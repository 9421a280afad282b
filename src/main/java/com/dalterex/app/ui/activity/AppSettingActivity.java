/*
 * Registers the app/app_setting route; the screen only sets its title after the base activity's
 * setup and adds no content view of its own.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** Route app/app_setting: opens with its title. */
@RouterAnno(host = "app", path = "app_setting")
public class AppSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_app_setting);
    }
}

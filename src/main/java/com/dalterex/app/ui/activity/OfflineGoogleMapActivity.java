/*
 * Registers the app/offline_google route; the screen only sets its title after the base activity's
 * setup and adds no content view of its own.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** Route app/offline_google: opens with its title. */
@RouterAnno(host = "app", path = "offline_google")
public class OfflineGoogleMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_offline_google);
    }
}

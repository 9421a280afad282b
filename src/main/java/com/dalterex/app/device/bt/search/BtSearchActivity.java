package com.dalterex.app.device.bt.search;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** Route app/bt_search: opens with its title. */
@RouterAnno(host = "app", path = "bt_search")
public class BtSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_bt_search);
    }
}

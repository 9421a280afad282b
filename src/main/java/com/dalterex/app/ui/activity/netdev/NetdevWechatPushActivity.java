/*
 * Fetches the user's WeChat push status in the background when the screen opens and shows its
 * token. A copy action puts that token on the clipboard. Loading and copying both show an error
 * toast when the status or its token is empty, so copying works only after a load has succeeded.
 */
package com.dalterex.app.ui.activity.netdev;

import common.StringUtils;

import task.BackgroundTask;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.model.WechatPushStatus;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.base.ui.activity.InternetActivity;

import common.IntentExtras;

import helper.ClipboardUtils;

/**
 * 设备端
 * 微信推送页面
 */
public class NetdevWechatPushActivity extends InternetActivity {
    public static final String TAG = NetdevWechatPushActivity.class.getSimpleName();

    private MsgerService msgerService;
    /**
     * Written on the background thread by loadPushStatus and read on the UI thread by
     * onPostExecute and onActionCopy; it stays null until the load finishes.
     */
    private WechatPushStatus pushStatus;

    private TextView tokenView;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdev_wechat_push);

        IntentExtras.getExtra(this);
        msgerService = DalterexSDK.getModule(MsgerService.class);

        bindViews();
        loadPushStatus();
    }

    public void onActionCopy(View view) {
        // A copy tapped before the load finishes or after it fails reaches this toast instead of
        // copying.
        if (pushStatus == null || StringUtils.isEmpty(pushStatus.token)) {
            showToast(R.string.request_fail_common_error);
            return;
        }
        ClipboardUtils.copy(this, pushStatus.token);
    }

    private void loadPushStatus() {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object param) {
                // Returns null in every case; success or failure is judged from pushStatus itself
                // in onPostExecute.
                pushStatus = msgerService.messageNao.getWechatPushStatus();
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (pushStatus == null || StringUtils.isEmpty(pushStatus.token)) {
                    showToast(R.string.request_fail_common_error);
                    return;
                }
                tokenView.setText(pushStatus.token);
            }
        }.execute();
    }

    /**
     * hintView is bound here but is not read anywhere in this activity.
     */
    private void bindViews() {
        tokenView = findViewById(R.id.token_text);
        hintView = findViewById(R.id.hint_text);
    }
}

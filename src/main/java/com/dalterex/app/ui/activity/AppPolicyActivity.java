/*
 * Shows either the user agreement or the privacy policy in a WebView that fills the screen. The
 * page address comes from PrivacyPolicyUrlService, looked up through the component ServiceManager,
 * and the intent's from_where extra picks which of the two is loaded.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.service.ServiceManager;

import appservice.PrivacyPolicyUrlService;

/** Route app/app_policy: opens with its title. */
@RouterAnno(host = "app", path = "app_policy")
public class AppPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_app_policy);
        // from_where 0: the user agreement, 1: the privacy policy (pages of PrivacyPolicyUrlService).
        WebView webView = new WebView(this);
        setContentView(webView);
        PrivacyPolicyUrlService service = ServiceManager.get(PrivacyPolicyUrlService.class);
        // When no service is registered, the WebView stays blank.
        if (service != null) {
            // Any from_where other than 1, including a missing extra, loads the user agreement.
            webView.loadUrl(getIntent().getIntExtra("from_where", 0) == 1
                    ? service.getPrivacyPolicyUrl(this) : service.getUserAgreementUrl(this));
        }
    }
}

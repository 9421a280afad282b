package com.dalterex.app.ui.fw.interceptor;

import android.content.Intent;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.xiaojinzi.component.anno.InterceptorAnno;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterInterceptor;
import com.xiaojinzi.component.impl.RouterResult;

/**
 * The "user_login" page interceptor: a page that needs a user opens at once when logged in;
 * otherwise the login page (app/user_login) opens first and the page follows only when the user
 * logged in there.
 */
@InterceptorAnno("user_login")
public class UserLoginInterceptor implements RouterInterceptor {
    @Override
    public void intercept(Chain chain) {
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        if (accountService != null && accountService.isLogon()) {
            chain.proceed();
            return;
        }
        Router.with(chain.activity())
                .host("app")
                .path("user_login")
                .requestCodeRandom()
                .navigateForIntent(new BiCallback.BiCallbackAdapter<Intent>() {
                    @Override
                    public void onSuccess(RouterResult result, Intent intent) {
                        chain.proceed();
                    }

                    @Override
                    public void onCancel(RouterResult result) {
                        chain.cancel();
                    }

                    @Override
                    public void onError(Throwable error) {
                        chain.cancel();
                    }
                });
    }
}

package com.dalterex.app.core.modules.account.model;

import callback.DeviceCallback;

/**
 * 一键登录客户端
 */
public interface IQuickLoginClient {
    void loginAuth(DeviceCallback callback);

    void reLoginAuth(Runnable onFinish);

    void destroy();
}

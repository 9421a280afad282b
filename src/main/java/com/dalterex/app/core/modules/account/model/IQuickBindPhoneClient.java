package com.dalterex.app.core.modules.account.model;

/**
 * 一键绑定手机号客户端
 */
public interface IQuickBindPhoneClient extends IQuickLoginClient {
    void initOAuthInfo(OAuthInfo oAuthInfo);
}

/*
 * The provider and access code returned by a third-party login.
 */
package com.dalterex.app.core.modules.account.model;

import java.io.Serializable;

/**
 * 第三方登录授权结果
 */
public class OAuthInfo implements Serializable {
    public String source;
    public String accessCode;
}

package com.dalterex.app.core.modules.account.model;

/**
 * 找回/绑定提交的验证码信息
 */
public class ActivateCodeInfo {
    public String verifyCode;
    public String username;
    public String formerUser;
}

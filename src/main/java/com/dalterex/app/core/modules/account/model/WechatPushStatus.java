/*
 * WeChat push binding: its token and whether it is bound.
 */
package com.dalterex.app.core.modules.account.model;

/**
 * 微信推送状态
 */
public class WechatPushStatus {
    public String token;
    public boolean bound;
}

/*
 * Holds the account, profile and login session of a user. The session counts as expired by
 * comparing the phone clock with sessionRefreshTime.
 */
package com.dalterex.app.core.modules.account.model;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

/**
 * 用户：账号、资料和登录会话（会话在 sessionRefreshTime 之后 SESSION_TIMEOUT 毫秒过期）
 */
public class User {
    /**
     * 30 min × 60 s × 1000 ms = 1,800,000 ms.
     */
    public static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    public long id;
    public String userid;
    public String username;
    public String password;
    public String accessToken;   // 第三方登录凭证
    public String accessSource;  // 第三方来源：facebook / google / wechat
    public String nickname;
    public String avatar;
    public int sex;
    public String city;
    public String sign;
    public int subscribe;
    public DeviceCloud selectedDevice;

    public boolean isLogon;
    public boolean isManualLogout;
    public String sessionId;
    public long sessionRefreshTime;
    public long loginServerTime;
    public long loginPhoneTime;
    public long lastLoginTime;

    /**
     * Falls back to username when nickname is null or empty, so it returns null only when both are
     * missing.
     */
    public String getShowname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        return username;
    }

    /**
     * True once more than 1,800,000 ms have passed since sessionRefreshTime. A session never
     * refreshed (0) therefore counts as timed out.
     */
    public boolean isSessionTimeout() {
        return System.currentTimeMillis() - sessionRefreshTime > SESSION_TIMEOUT;
    }
}

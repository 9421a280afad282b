/*
 * Holds VIP permissions and decides from them whether paid functions are currently active.
 */
package com.dalterex.app.core.modules.account.model;

import java.util.List;

/**
 * VIP权限：开通的功能码 func，到期时间 vipend / expire（毫秒，取较大者），开通方式 way，alarm 为 1 时需先验证手机号
 */
public class VIPPermissionInfo {
    public List<String> func;
    public long vipend;
    public long expire;
    public String way;
    public int alarm;
    public String username;

    public long getEndTime() {
        // With vipend 0 and expire 5000, the end is 5000.
        return Math.max(vipend, expire);
    }

    public boolean isFuncExpired() {
        final long end = getEndTime();
        // An end of 0 (neither time set) never expires. Otherwise the permission expires once the
        // clock passes the end.
        return end > 0 && System.currentTimeMillis() > end;
    }

    // 有功能且未过期
    public boolean isEffective() {
        return func != null && !func.isEmpty() && !isFuncExpired();
    }
}

package com.dalterex.app.core.modules.account.model;

/**
 * Which account kinds the build offers (DalterexSDK.accountType): flags of EMAIL, PHONE, WECHAT, FACEBOOK,
 * GOOGLE and SWITCH_LOGIN_MODE (the login screen may switch between email and phone).
 */
public class AccountType {
    public static final int EMAIL = 1;
    public static final int PHONE = 2;
    public static final int WECHAT = 4;
    public static final int FACEBOOK = 8;
    public static final int GOOGLE = 16;
    public static final int SWITCH_LOGIN_MODE = 32;

    public int flags;

    public AccountType(int flags) {
        this.flags = flags;
    }

    public boolean isEmail() {
        return (flags & EMAIL) != 0;
    }

    public boolean isPhone() {
        return (flags & PHONE) != 0;
    }

    public boolean isWechat() {
        return (flags & WECHAT) != 0;
    }

    public boolean isFacebook() {
        return (flags & FACEBOOK) != 0;
    }

    public boolean isGoogle() {
        return (flags & GOOGLE) != 0;
    }

    public boolean isSupportSwitchLoginMode() {
        return (flags & SWITCH_LOGIN_MODE) != 0 && isEmail() && isPhone();
    }
}

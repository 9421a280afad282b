package com.dalterex.app.core.modules.base.model;

import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;

import java.util.Locale;

/**
 * Facts about the running app: the locale it shows and the user's VIP permissions. The build
 * kind is a release build (not beta, not develop) unless a test says otherwise.
 */
public class AppInfo {
    public static boolean betaVersion = false;
    public static boolean developVersion = false;

    public Locale curLocale = Locale.getDefault();
    public VIPPermissionInfo vipPermissionInfo;

    public static boolean isBetaVersion() {
        return betaVersion;
    }

    public static boolean isDevelopVersion() {
        return developVersion;
    }

    /** An overseas (non mainland-China) build or locale. */
    public static boolean isOverseas() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}

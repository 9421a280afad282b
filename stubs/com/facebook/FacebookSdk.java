// Stand-in for the Facebook SDK (a sign-in service, not used for real here): always initialized; the user
// it signs in is the one set in its setting, the system property "standin.facebook.user".
package com.facebook;

public final class FacebookSdk {
    private static boolean autoLogAppEventsEnabled;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    /** The signed-in Facebook user of the stand-in, or null when none is set. */
    public static String getStandInUser() {
        final String user = System.getProperty("standin.facebook.user", "");
        return user.isEmpty() ? null : user;
    }
}

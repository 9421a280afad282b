// Stand-in for the Facebook SDK's LoginBehavior (sign-in service stand-in).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}

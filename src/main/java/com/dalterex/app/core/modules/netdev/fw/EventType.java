package com.dalterex.app.core.modules.netdev.fw;

/**
 * What a file uploaded to the cloud belongs to; code is the server's name for it.
 */
public enum EventType {
    APP_USER_INFO("user_info");

    public final String code;

    EventType(String code) {
        this.code = code;
    }
}

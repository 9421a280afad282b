package com.dalterex.app.core.fw.msg;

/**
 * EventBus message of the account module: 327681 login success, 327682 logout, 327939/327941 push id
 * registration, 327683 user info changed.
 */
public class UserEBusMsg<T> {
    public final int msgId;
    public final T param;

    public UserEBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}

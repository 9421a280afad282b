package com.dalterex.app.core.fw.msg;

/**
 * EventBus message of the phone module: 131840 the phone's network changed (param: NetworkConfig).
 */
public class PhoneEventBusMsg<T> {
    public final int msgId;
    public final T param;

    public PhoneEventBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}

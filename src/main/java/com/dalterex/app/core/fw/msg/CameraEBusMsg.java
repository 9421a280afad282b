package com.dalterex.app.core.fw.msg;

/**
 * EventBus message of the camera module: 262148 logon refused, 263425 camera connected,
 * 263426 connection lost, 4214801 camera info updated (param: the Device); 265729/265731 GPS
 * location (param: the location).
 */
public class CameraEBusMsg<T> {
    public final int msgId;
    public final T param;

    public CameraEBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}

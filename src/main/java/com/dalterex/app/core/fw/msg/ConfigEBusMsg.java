package com.dalterex.app.core.fw.msg;

/**
 * EventBus message about the app's configuration: 1 load the web page whose URL is param,
 * 2 the tab set changed, 3 select the tab at position param, 4 show the navigation notification,
 * 5 show the badge param on the tab at position param2.
 */
public class ConfigEBusMsg {
    public final int msgId;
    public final Object param;
    public Object param2;

    public ConfigEBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}

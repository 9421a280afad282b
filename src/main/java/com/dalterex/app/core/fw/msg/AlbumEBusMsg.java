package com.dalterex.app.core.fw.msg;

/**
 * EventBus message of the album module: 198657 local album loaded, 198921 local album changed,
 * 197637 a new local file (param: its VBaseFile); the 1976xx/1978xx ids come from the camera album.
 */
public class AlbumEBusMsg {
    public final int msgId;
    public final Object param;

    public AlbumEBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}

package com.dalterex.libs.transport.model;

/** The reply to one message sent to a camera (an ApiResult). */
public class RspMsg extends ApiResult {
    public RspMsg() {
    }

    public RspMsg(int code) {
        super(code);
    }
}

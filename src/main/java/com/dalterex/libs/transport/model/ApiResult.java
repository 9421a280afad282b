package com.dalterex.libs.transport.model;

/** Result of a command to a camera: code 0 is success; data holds what the camera answered. */
public class ApiResult {
    public int code;
    public Object data;

    public ApiResult() {
    }

    public ApiResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}

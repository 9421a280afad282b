package com.dalterex.libs.transport.model;

/**
 * A camera's reply: returnValue is the camera's result (0 = done), errorCode the transport's
 * (0 = delivered); device/context is the camera it came from.
 */
public class TransportResponse {
    public Object device;
    public Object context;
    public int returnValue;
    public int errorCode;
    public String body;
}

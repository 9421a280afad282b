package com.dalterex.libs.transport.model;

/**
 * One request to a camera: the device it goes to (device, also named context by the config
 * adapters), the caller's argument (param) and the body a codec may build.
 */
public class TransportRequest {
    public Object device;
    public Object context;
    public Object param;
    public String body;

    public TransportRequest(Object device, Object param) {
        this.device = device;
        this.context = device;
        this.param = param;
    }
}

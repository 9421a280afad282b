package com.dalterex.libs.transport.model;

/** Where a camera's files are served: protocol and host. */
public class TransportInfo {
    public String protocol = "http";
    public String host;
}

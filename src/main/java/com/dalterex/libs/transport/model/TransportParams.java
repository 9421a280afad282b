package com.dalterex.libs.transport.model;

/** Transport address given as IP and port. */
public class TransportParams extends TransportInfo {
    public String ipAddr;
    public int port;
}

package com.dalterex.libs.transport.model;

import java.util.Map;

/** A reply of a HiSilicon P2P camera: its "key=value" lines as a map (data null when it sent none). */
public class HisiP2PResponse extends TransportResponse {
    public Map<String, String> data;
}

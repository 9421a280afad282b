package com.dalterex.libs.utils.decoder;

/** One decoded video frame: its pixels, size and time (ms). */
public class DecodedFrame {
}

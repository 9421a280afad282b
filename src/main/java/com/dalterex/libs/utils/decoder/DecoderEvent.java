package com.dalterex.libs.utils.decoder;

/** An event of a video decoder: its code and value. */
public class DecoderEvent {
}

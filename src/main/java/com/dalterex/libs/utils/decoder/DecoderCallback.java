package com.dalterex.libs.utils.decoder;

/** What a video decoder reports: frames, state, size, errors, events and progress. */
public interface DecoderCallback {
    void onFrameDecoded(DecodedFrame frame);

    void onDecodeState(int state);

    void onDecodeSize(int width, int height);

    void onDecodeError(int code);

    void onDecodeEvent(DecoderEvent event);

    void onDecodeProgress(int progress);
}

package render;

/** Draws decoded video frames that a player hands over (its secondary frame buffer). */
public interface FrameRenderer {
    /** Before the first frame: the video size, the pixel format and the frame's extra value. */
    void prepare(int width, int height, int format, int extra);

    void render(byte[] frame, int extra);

    void stop();
}

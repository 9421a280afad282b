package check;

import com.dalterex.libs.video.VideoLib;

/** Whether the editor can take a video: MJPEG videos must be converted to MP4 first. */
public final class VideoCheckUtils {
    private VideoCheckUtils() {
    }

    public static boolean isUnsupported(String path) {
        return VideoLib.getInstance().getVideoCodecId(path) == VideoLib.AV_CODEC_ID_MJPEG;
    }
}

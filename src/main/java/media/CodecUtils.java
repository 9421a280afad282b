package media;

import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.util.Locale;

/** Which decoder a local video needs. */
public final class CodecUtils {
    private CodecUtils() {
    }

    /** Soft decoding is preferred when the phone offers no hardware AVC decoder. */
    public static boolean isSoftDecodePreferred() {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            return list.findDecoderForFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                    == null;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Containers the platform player can't open are played by the soft decoder. */
    public static boolean needsSoftDecode(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ENGLISH);
        return lower.endsWith(".ts") || lower.endsWith(".avi");
    }
}

/*
 * Chooses between hard and soft decoding: isSoftDecodePreferred scans the regular codec list for a
 * hardware AVC decoder, using isHardware to sort codecs, while needsSoftDecode decides by file
 * extension.
 */
package media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.util.Locale;

/** Which decoder a local video needs. */
public final class CodecUtils {
    private CodecUtils() {
    }

    /** Soft decoding is preferred when the phone offers no hardware AVC decoder. */
    public static boolean isSoftDecodePreferred() {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            // A decoder counts only if it accepts 1080p AVC, so a hardware decoder limited to
            // smaller sizes still leaves soft decoding preferred.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder() || !isHardware(info)) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)
                            && info.getCapabilitiesForType(type).isFormatSupported(format)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        // Before Android 10 there is no hardware flag, so names starting with the platform's
        // software codec prefixes count as software and all others as hardware.
        String name = info.getName().toLowerCase(Locale.ENGLISH);
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }

    /** Containers the platform player can't open are played by the soft decoder. */
    public static boolean needsSoftDecode(String path) {
        if (path == null) {
            return false;
        }
        // Case-insensitive: "CLIP.TS" and "a.avi" give true, "a.mp4" gives false.
        String lower = path.toLowerCase(Locale.ENGLISH);
        return lower.endsWith(".ts") || lower.endsWith(".avi");
    }
}

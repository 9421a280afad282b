package com.dalterex.app.core.modules.album.handler;

import com.dalterex.app.core.modules.album.handler.parser.ICatchSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.IGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.LingDuSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.Mp4BoxGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.NvtSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.TsFileGpsParser;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Locale;

/**
 * Chooses the GPS parser for a camera's videos and holds the record checks the parsers share.
 * A parser keeps state while it reads, so each video gets a new parser.
 */
public final class GpsDataPhraseHandler {

    private GpsDataPhraseHandler() {
    }

    /**
     * The parser for a video of this camera (device may be null for a video of unknown origin):
     * TS files carry their GPS in the stream; otherwise the camera's chip decides (LingDu by the
     * vendor "LING_DU", iCatch and Novatek by the soc); other MP4/MOV files carry a GPS box.
     */
    public static IGpsParser getGpsParser(Device device, String videoPath) {
        String path = videoPath == null ? "" : videoPath.toLowerCase(Locale.ENGLISH);
        if (path.endsWith(".ts")) {
            return new TsFileGpsParser();
        }
        if (device != null) {
            String soc = device.soc == null ? "" : device.soc.toLowerCase(Locale.ENGLISH);
            if ("LING_DU".equalsIgnoreCase(device.sp)) {
                return new LingDuSocGpsParser();
            }
            if (soc.equals("icatch")) {
                return new ICatchSocGpsParser();
            }
            if (soc.contains("nvt") || soc.contains("novatek")) {
                return new NvtSocGpsParser();
            }
        }
        return new Mp4BoxGpsParser();
    }

    /** A record is dated when its month is 1..12 and its day 1..31. */
    public static boolean isLineDataValid(int month, int day) {
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    /**
     * The end of the text that starts at start: the index of the first NUL, CR or LF byte, or
     * buffer.length when there is none.
     */
    public static int findStringEndPos(byte[] buffer, int start) {
        for (int i = start; i < buffer.length; i++) {
            if (buffer[i] == 0 || buffer[i] == '\r' || buffer[i] == '\n') {
                return i;
            }
        }
        return buffer.length;
    }

    /** A height in metres that no road reaches (or no number at all) is invalid. */
    public static boolean isHightInvalid(float height) {
        return Float.isNaN(height) || height < -1000 || height > 10000;
    }
}

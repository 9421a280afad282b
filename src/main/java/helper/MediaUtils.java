package helper;

import android.media.MediaMetadataRetriever;

/** Media file facts read with Android's MediaMetadataRetriever. */
public class MediaUtils {

    /** The play length of a video or audio file in ms, 0 when it cannot be read. */
    public static long getDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

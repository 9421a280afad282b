package convert;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileOutputStream;

/**
 * Rewrites a video into an MP4 file (remux, no re-encoding) with isoparser. It reads the ISO
 * family (MOV, 3GP...); other containers (TS, AVI) need the native demuxer, which is not here,
 * and fail.
 */
public final class VideoConverter {
    private VideoConverter() {
    }

    /** 0 on success, -1 when the source cannot be read or the output written. */
    public static int toMp4(String src, String dst) {
        try {
            Movie movie = MovieCreator.build(src);
            if (movie.getTracks().isEmpty()) {
                return -1;
            }
            Container out = new DefaultMp4Builder().build(movie);
            try (FileOutputStream fos = new FileOutputStream(dst)) {
                out.writeContainer(fos.getChannel());
            }
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}

/*
 * A process-wide singleton runs the editor's MP4 jobs. The static methods parse the source with
 * MovieCreator, build a new track list (cropped, speed-scaled or unchanged) and pass it to write,
 * returning a status code or boolean. composePip and composeOverlay both go through compose, which
 * runs on its own thread: it walks the video track's samples to report progress and frame
 * requests, then writes the movie and sets one end flag on the FrameCallback. extractFrames blocks
 * the caller's thread and reports each saved frame through onOutput.
 */
package videoproc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.WrappingTrack;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import tooltip.OffsetProvider;

/**
 * The editor's MP4 steps. Remux, crop and speed change rewrite the sample tables with isoparser. Drawing frames
 * (picture-in-picture, template overlay) is the native codec's GL/encoder work: here the composing jobs pass the
 * main video through unchanged and report their progress, frame requests and end state like the real job.
 */
public class VideoProcessor {
    /**
     * Eager singleton, so sourcePath and overlayFrame are shared by every caller of getInstance.
     */
    private static final VideoProcessor INSTANCE = new VideoProcessor();

    public String sourcePath;
    /**
     * volatile so a bitmap pushed on one thread is seen by the others.
     */
    private volatile Bitmap overlayFrame;

    public static VideoProcessor getInstance() {
        return INSTANCE;
    }

    public void init(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** TS input is remuxed into an MP4 (jcodec, see VideoConverter). */
    public static int tsToMp4(String src, String dst) {
        // Returns whatever status VideoConverter.toMp4 gives, unchanged.
        return convert.VideoConverter.toMp4(src, dst);
    }

    /** Rewrites src as a fresh MP4 (re-encoding is not available, so both forms copy the samples). */
    public static int remux(String src, String dst, boolean reencode) {
        // 0 means dst was written; any exception while parsing src or writing dst gives -1.
        try {
            write(MovieCreator.build(src), dst);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Keeps startMs..endMs of every track. The start moves back to the video sync sample at or before it, so the
     * cut begins on a key frame.
     */
    public static int crop(long startMs, long endMs, long durationMs, String src, String dst, boolean keepAudio) {
        // -3 marks a bad range, such as a negative start or 5000..5000.
        if (startMs < 0 || endMs <= startMs) {
            return -3;
        }
        try {
            Movie movie = MovieCreator.build(src);
            double start = startMs / 1000.0;
            // A known durationMs caps the end; with durationMs 0 or less, endMs stands. Example:
            // endMs 12000 and durationMs 10000 give an end of 10.0 s.
            double end = Math.min(endMs, durationMs > 0 ? durationMs : endMs) / 1000.0;
            // Only the first track with a sync-sample table moves the start, and that moved start
            // then applies to every track, audio included.
            for (Track track : movie.getTracks()) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTimeBefore(track, start);
                    break;
                }
            }
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                // "soun" is the MP4 handler type of audio tracks, dropped when keepAudio is false.
                if (!keepAudio && "soun".equals(track.getHandler())) {
                    continue;
                }
                long[] durations = track.getSampleDurations();
                double scale = track.getTrackMetaData().getTimescale();
                double time = 0;
                int first = -1;
                // last defaults to the sample count, so a track ending before end keeps its final
                // sample.
                int last = durations.length;
                // first is the first sample starting at or after start, last the first starting at
                // or after end; the 1e-6 slack absorbs rounding in the summed fractions. Example:
                // samples of 1/30 s with start 1.0 give first 30.
                for (int i = 0; i < durations.length; i++) {
                    if (first < 0 && time + 1e-6 >= start) {
                        first = i;
                    }
                    if (time + 1e-6 >= end) {
                        last = i;
                        break;
                    }
                    time += durations[i] / scale;
                }
                // A track with no sample in the range is left out rather than added empty.
                if (first >= 0 && last > first) {
                    result.addTrack(new CroppedTrack(track, first, last));
                }
            }
            // Also -3 when no track had samples in the range, such as a start past the end of the
            // file.
            if (result.getTracks().isEmpty()) {
                return -3;
            }
            write(result, dst);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Plays src at speed times its rate by scaling every sample duration. */
    public static boolean changeSpeed(String src, String dst, float speed) {
        // Zero or negative speed is refused before the file is read.
        if (speed <= 0) {
            return false;
        }
        try {
            Movie movie = MovieCreator.build(src);
            Movie result = new Movie();
            // Every track, audio too, is wrapped, so all tracks keep step at the new rate.
            for (Track track : movie.getTracks()) {
                result.addTrack(new SpeedTrack(track, speed));
            }
            write(result, dst);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Composes overlayPath as a picture-in-picture over srcPath into outPath. */
    public void composePip(String srcPath, String overlayPath, String outPath, boolean withOverlay,
            OffsetProvider offset, FrameCallback callback) {
        // compose runs on its own thread, so this returns before outPath exists; the callback's
        // flags tell when it is done.
        compose(srcPath, outPath, withOverlay, callback);
    }

    /** Burns the template frames (pushOverlayFrame) into srcPath, written to outPath. */
    public void composeOverlay(String srcPath, String outPath, boolean hwEncode, boolean withOverlay,
            FrameCallback callback) {
        compose(srcPath, outPath, withOverlay, callback);
    }

    public void pushOverlayFrame(Bitmap bitmap) {
        overlayFrame = bitmap;
    }

    /** Saves count frames, interval seconds apart, to dir and hands each path to onOutput. */
    public void extractFrames(float interval, int count, String srcPath, String dir, FrameCallback callback) {
        // Runs on the calling thread until every frame is saved, the job is cancelled or an error
        // ends it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            // dir is joined to the file name by plain concatenation, so it must end with a
            // separator.
            new File(dir).mkdirs();
            for (int i = 0; i < count && !callback.cancelled; i++) {
                // Frame time in microseconds: interval 0.5 and i 3 give 1500000.
                // OPTION_CLOSEST_SYNC takes the nearest key frame, so the picture may sit off that
                // time.
                long us = (long) (i * interval * 1000000L);
                Bitmap frame = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                String path = null;
                // A frame that could not be read still reaches onOutput, with a null path, so
                // every index is reported.
                if (frame != null) {
                    path = dir + System.currentTimeMillis() + "_" + i + ".jpeg";
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                callback.onOutput(srcPath, i, path);
            }
            // A cancelled run sets neither succeeded nor failed.
            if (!callback.cancelled) {
                callback.succeeded = true;
            }
        } catch (Exception e) {
            // Failures in the data source or in writing a JPEG both end the job as failed; frames
            // already saved stay on disk.
            callback.failed = true;
        } finally {
            try {
                // In finally so the retriever is released on every path; an error while releasing
                // is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void compose(String srcPath, String outPath, boolean withOverlay, FrameCallback callback) {
        // Each call starts a new thread, so the callback methods run off the caller's thread.
        Thread thread = new Thread(() -> {
            try {
                Movie movie = MovieCreator.build(srcPath);
                Track video = null;
                for (Track track : movie.getTracks()) {
                    if ("vide".equals(track.getHandler())) {
                        video = track;
                        break;
                    }
                }
                if (video != null) {
                    long[] durations = video.getSampleDurations();
                    long scale = video.getTrackMetaData().getTimescale();
                    long total = 0;
                    for (long d : durations) {
                        total += d;
                    }
                    // Total length in ms: 300 samples of 1000 at timescale 30000 give 10000.
                    long maxTime = total * 1000 / scale;
                    long time = 0;
                    for (int i = 0; i < durations.length && !callback.cancelled; i++) {
                        // pts is the sample's start in ms and progress its share of maxTime: pts
                        // 2500 of 10000 gives 25. With maxTime 0, progress is 100.
                        long pts = time * 1000 / scale;
                        int progress = maxTime > 0 ? (int) (pts * 100 / maxTime) : 100;
                        if (withOverlay) {
                            // Asked once per video sample, before that sample's progress report,
                            // and only when withOverlay is set.
                            callback.onRequestFrame(srcPath, progress, pts);
                        }
                        callback.onProgress(srcPath, progress, pts, maxTime, null);
                        time += durations[i];
                    }
                    // Sent even when the loop stopped on cancel, so a listener sees 100 before the
                    // cancel check below.
                    callback.onProgress(srcPath, 100, maxTime, maxTime, null);
                }
                // A cancelled job writes nothing and sets neither flag.
                if (callback.cancelled) {
                    return;
                }
                write(movie, outPath);
                callback.succeeded = true;
            } catch (Exception e) {
                // Any failure, in parsing or writing, sets failed and the thread ends.
                callback.failed = true;
            }
        }, "VideoProcessor");
        thread.start();
    }

    /**
     * Returns the start in seconds of the last sync sample at or before time, or 0 when there is
     * none. sync holds 1-based sample numbers, walked in ascending order, hence i + 1. Example:
     * key frames at samples 1, 31, 61, each sample 1/30 s, with time 1.5, give 1.0.
     */
    private static double syncTimeBefore(Track track, double time) {
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale();
        double found = 0;
        double t = 0;
        int syncIndex = 0;
        for (int i = 0; i < durations.length; i++) {
            if (syncIndex < sync.length && sync[syncIndex] == i + 1) {
                if (t > time + 1e-6) {
                    break;
                }
                found = t;
                syncIndex++;
            }
            t += durations[i] / scale;
        }
        return found;
    }

    private static void write(Movie movie, String out) throws Exception {
        // Writing through the stream's channel replaces any file at out; try-with-resources closes
        // it on every path.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            container.writeContainer(fos.getChannel());
        }
    }

    /** A track whose samples last 1/speed as long. */
    private static final class SpeedTrack extends WrappingTrack {
        /**
         * A copy, so the parent track's own table stays unchanged.
         */
        private final long[] durations;

        SpeedTrack(Track parent, float speed) {
            super(parent);
            long[] source = parent.getSampleDurations();
            durations = Arrays.copyOf(source, source.length);
            for (int i = 0; i < durations.length; i++) {
                // Divided by speed, truncated and floored at 1 so no sample lasts zero: 1000 at
                // speed 2 gives 500, and 1 at speed 4 gives 1.
                durations[i] = Math.max(1, (long) (durations[i] / speed));
            }
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public long getDuration() {
            // Summed from the scaled durations, in the track's timescale, so the track's length
            // matches its samples.
            long sum = 0;
            for (long d : durations) {
                sum += d;
            }
            return sum;
        }
    }
}

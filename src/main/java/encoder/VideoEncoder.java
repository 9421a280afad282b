/*
 * Collects all frames in memory as JPEG samples, then builds and writes the whole MP4 in one go;
 * nothing is written until the last frame is compressed. start returns at once and the work runs
 * on a new thread, so FrameSource's next, onProgress and onError are all called on that thread.
 * Every failure, including an empty source, reaches the caller only through onError. Success shows
 * only as progress reaching 1 and the file being there.
 */
package encoder;

import android.graphics.Bitmap;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Turns the frames of a FrameSource into an MP4 file on a thread of its own: each frame is
 * compressed as a JPEG picture and the pictures become one Motion-JPEG video track ("jpeg"
 * sample entry) at fps frames a second, written by isoparser.
 */
public class VideoEncoder {
    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 85;

    private final FrameSource source;
    private final File output;
    private final int fps;

    public VideoEncoder(FrameSource source, File output, int fps) {
        this.source = source;
        this.output = output;
        this.fps = fps;
    }

    public void start() {
        Thread thread = new Thread(this::encode, "VideoEncoder");
        thread.start();
    }

    private void encode() {
        try {
            List<Sample> samples = new ArrayList<>();
            int width = 0;
            int height = 0;
            // size() is read again on each pass, so a source that shrinks ends the loop early.
            for (int index = 0; index < source.size(); index++) {
                Bitmap frame = source.next();
                // The track's size comes from the first frame; later frames are not checked
                // against it.
                if (width == 0) {
                    width = frame.getWidth();
                    height = frame.getHeight();
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
                samples.add(new SampleImpl(ByteBuffer.wrap(jpeg.toByteArray())));
                int size = source.size();
                // e.g. the third of 10 frames reports 0.3; a size of 0 reports 1 rather than
                // dividing by zero.
                source.onProgress(size == 0 ? 1f : (index + 1f) / size);
            }
            if (samples.isEmpty()) {
                throw new IllegalStateException("no frame to encode");
            }
            Movie movie = new Movie();
            movie.addTrack(new JpegTrack(samples, width, height, fps));
            // DefaultMp4Builder lays out the boxes in memory; the file is opened only after this
            // succeeds.
            Container container = new DefaultMp4Builder().build(movie);
            File parent = output.getParentFile();
            if (parent != null) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(output)) {
                container.writeContainer(out.getChannel());
            }
        } catch (Throwable e) {
            // Catching Throwable also hands over errors such as a null frame or running out of
            // memory.
            source.onError(e);
        }
    }

    /** A video track of JPEG pictures, each shown for one frame time. */
    private static final class JpegTrack extends AbstractTrack {
        private final List<Sample> samples;
        private final long[] durations;
        private final TrackMetaData metaData = new TrackMetaData();
        private final SampleDescriptionBox sampleDescriptionBox = new SampleDescriptionBox();

        JpegTrack(List<Sample> samples, int width, int height, int fps) {
            super("jpeg");
            this.samples = samples;
            durations = new long[samples.size()];
            // With timescale fps, every sample lasting 1 unit shows for 1/fps seconds: at 25 fps
            // each frame lasts 40 ms and 100 frames make 4 seconds.
            Arrays.fill(durations, 1);
            metaData.setTimescale(fps);
            metaData.setWidth(width);
            metaData.setHeight(height);
            metaData.setCreationTime(new Date());
            metaData.setModificationTime(new Date());
            metaData.setLanguage("und");
            VisualSampleEntry entry = new VisualSampleEntry("jpeg");
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            entry.setFrameCount(1);
            entry.setDepth(24);
            entry.setCompressorname("Photo - JPEG");
            sampleDescriptionBox.addBox(entry);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return sampleDescriptionBox;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            // "vide" marks the track as video for players.
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        /**
         * Nothing to release: the samples are byte buffers in memory.
         */
        @Override
        public void close() {
        }
    }
}

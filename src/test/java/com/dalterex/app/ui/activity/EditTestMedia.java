package com.dalterex.app.ui.activity;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Media files the editor tests make: MP4s written with isoparser (10 frames a second) and JPEG photos. */
final class EditTestMedia {
    private EditTestMedia() {
    }

    /** An MP4 of seconds length with one video track (every frame a key frame), known to the players. */
    static File video(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Movie movie = new Movie();
        movie.addTrack(new FrameTrack(seconds * 10));
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        for (int s = 0; s <= seconds; s++) {
            ShadowMediaMetadataRetriever.addFrame(source, s * 1000000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    /** Length in ms of the video track of an MP4. */
    static long durationMs(File file) throws Exception {
        for (Track track : MovieCreator.build(file.getAbsolutePath()).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                long sum = 0;
                for (long d : track.getSampleDurations()) {
                    sum += d;
                }
                return sum * 1000 / track.getTrackMetaData().getTimescale();
            }
        }
        return -1;
    }

    /** A width x height JPEG in two colours (left half red), with a GPS position (north/east degrees) when given. */
    static File photo(File dir, String name, int width, int height, Double lat, Double lng) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2040C0);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, 0xFFC02020);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        if (lat != null) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, (int) (lat * 1000000) + "/1000000,0/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, (int) (lng * 1000000) + "/1000000,0/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.saveAttributes();
        }
        return file;
    }

    /** 10 frames a second of 64x48 "H.264" samples (their bytes are never decoded here). */
    private static final class FrameTrack extends AbstractTrack {
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;
        private final TrackMetaData metaData = new TrackMetaData();
        private final SampleDescriptionBox stsd = new SampleDescriptionBox();

        FrameTrack(int frames) {
            super("video");
            durations = new long[frames];
            Arrays.fill(durations, 100);
            for (int i = 0; i < frames; i++) {
                samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{0, 0, 0, 2, 0x65, (byte) i})));
            }
            metaData.setTimescale(1000);
            metaData.setWidth(64);
            metaData.setHeight(48);
            metaData.setLanguage("eng");
            VisualSampleEntry entry = new VisualSampleEntry("avc1");
            entry.setDataReferenceIndex(1);
            entry.setWidth(64);
            entry.setHeight(48);
            entry.setDepth(24);
            entry.setFrameCount(1);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            AvcConfigurationBox avcC = new AvcConfigurationBox();
            avcC.setConfigurationVersion(1);
            avcC.setAvcProfileIndication(66);
            avcC.setAvcLevelIndication(30);
            avcC.setLengthSizeMinusOne(3);
            entry.addBox(avcC);
            stsd.addBox(entry);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return stsd;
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
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}

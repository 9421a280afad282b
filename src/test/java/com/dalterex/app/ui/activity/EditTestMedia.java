package com.dalterex.app.ui.activity;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.device.track.TrackTestData;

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

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media files the player and editor tests make: MP4s written with isoparser (10 frames a second), MPEG-TS
 * recordings of H.264 frames, MP3s and JPEG photos; a video's GPS track; a tap on a list row.
 */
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
        return known(file, seconds);
    }

    /**
     * An MPEG-TS of frames 64x48 H.264 frames from jcodec's encoder (10 a second) in PES packets on PID 0x100,
     * which its PMT gives the stream type streamType (0x1b: H.264).
     */
    static File ts(File dir, String name, int frames, int streamType) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] counters = new int[0x2000];
        packets(out, 0, section(0x00, 0, 1, 0xC1, 0, 0, 0, 1, 0xF0, 0x00), counters);
        packets(out, 0x1000, section(0x02, 0, 1, 0xC1, 0, 0, 0xE1, 0, 0xF0, 0, streamType, 0xE1, 0, 0xF0, 0), counters);
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        for (int i = 0; i < frames; i++) {
            ByteBuffer frame = encoder.encodeFrame(picture, ByteBuffer.allocate(64 * 48 * 2)).getData();
            long pts = 90000 + i * 9000L;
            int length = frame.remaining() + 8;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | (pts >> 29) & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7),
                    (byte) (pts << 1 | 1)});
            pes.write(frame.array(), frame.position(), frame.remaining());
            packets(out, 0x100, pes.toByteArray(), counters);
        }
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), out.toByteArray());
        return known(file, frames / 10);
    }

    /** A PSI section after its pointer field: table id, length, the body given and its CRC-32 (MPEG-2). */
    private static byte[] section(int tableId, int... body) {
        byte[] section = new byte[body.length + 8];
        section[1] = (byte) tableId;
        section[2] = (byte) (0xB0 | (body.length + 4) >> 8);
        section[3] = (byte) (body.length + 4);
        for (int i = 0; i < body.length; i++) {
            section[4 + i] = (byte) body[i];
        }
        int crc = -1;
        for (int i = 1; i < section.length - 4; i++) {
            crc ^= (section[i] & 0xff) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        ByteBuffer.wrap(section, section.length - 4, 4).putInt(crc);
        return section;
    }

    /** The payload in 188-byte TS packets of pid, the last one filled up with adaptation-field stuffing. */
    private static void packets(ByteArrayOutputStream out, int pid, byte[] payload, int[] counters) {
        for (int pos = 0; pos < payload.length; pos += 184) {
            int n = Math.min(184, payload.length - pos);
            out.write(0x47);
            out.write((pos == 0 ? 0x40 : 0) | pid >> 8);
            out.write(pid);
            out.write((n < 184 ? 0x30 : 0x10) | counters[pid]++ & 0xf);
            if (n < 184) {
                out.write(183 - n);
                if (n < 183) {
                    out.write(0);
                    for (int i = 0; i < 182 - n; i++) {
                        out.write(0xff);
                    }
                }
            }
            out.write(payload, pos, n);
        }
    }

    /** An MP3 of about seconds length: silent MPEG-1 layer III mono frames (128 kbit/s, 44.1 kHz, 417 bytes). */
    static File mp3(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < seconds * 39; i++) {
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0xC4;
                out.write(frame);
            }
        }
        return known(file, seconds);
    }

    /** Makes the file known to the host's media player and metadata reader, with a frame a second. */
    private static File known(File file, int seconds) {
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

    /** The video's GPS track, kept as the players keep it (named after the video): a fix a second for 8 s. */
    static File track(File video) throws Exception {
        File track = new File(new VTrack(video.getPath()).getLocalUrl());
        track.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(track)) {
            for (int i = 0; i < 8; i++) {
                writer.write(TrackTestData.line(1_715_000_000_000L + i * 1000L, 30 + i * 0.0005, 114.0, 36f, 10) + "\n");
            }
        }
        return track;
    }

    /** Lays the list out wide enough for its rows and taps the row at position. */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

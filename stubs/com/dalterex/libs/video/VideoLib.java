// Stand-in for the native VideoLib codec library (not served). The codec of an ISO file (MP4, MOV) is read and
// its audio track replaced or removed for real with isoparser; a TS recording's codec is the stream type in the
// PMT of its own packets (read with jcodec's MTSUtils); an MPEG audio file (MP3) is answered as audio. The
// check for converting the codec while downloading (a transcode, which needs the native codecs) answers "not
// supported".
package com.dalterex.libs.video;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import org.jcodec.containers.mps.MTSUtils;
import org.jcodec.containers.mps.psi.PMTSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import common.FileExtUtils;

public class VideoLib {
    public static final int AV_CODEC_ID_UNKNOW = 0;
    public static final int AV_CODEC_ID_MJPEG = 7;
    public static final int AV_CODEC_ID_H264 = 27;
    public static final int AV_CODEC_ID_HEVC = 173;
    private static final int AV_CODEC_ID_MP3 = 0x15001;

    private static final VideoLib INSTANCE = new VideoLib();

    public static VideoLib getInstance() {
        return INSTANCE;
    }

    /**
     * Codec of the first video track: read from its sample entry in an ISO file, from the PMT's stream
     * types in a TS; MP3 for an MPEG audio file; UNKNOW when it can't be read.
     */
    public int getVideoCodecId(String path) {
        if (!FileExtUtils.isMp4Format(path)) {
            return getTsOrAudioCodecId(path);
        }
        try {
            Movie movie = MovieCreator.build(path);
            for (Track track : movie.getTracks()) {
                if (!"vide".equals(track.getHandler())) {
                    continue;
                }
                String type = track.getSampleDescriptionBox().getSampleEntry().getType();
                switch (type) {
                    case "avc1": case "avc3": return AV_CODEC_ID_H264;
                    case "hvc1": case "hev1": return AV_CODEC_ID_HEVC;
                    case "jpeg": case "mjpa": case "mjpb": return AV_CODEC_ID_MJPEG;
                    default: return AV_CODEC_ID_UNKNOW;
                }
            }
        } catch (Exception | Error e) {
            // not an MP4 container
        }
        return AV_CODEC_ID_UNKNOW;
    }

    private static int getTsOrAudioCodecId(String path) {
        try {
            for (PMTSection.PMTStream stream : MTSUtils.getProgramGuids(new File(path))) {
                switch (stream.getStreamTypeTag()) {
                    case 0x1b: return AV_CODEC_ID_H264;
                    case 0x24: return AV_CODEC_ID_HEVC;
                    default: break;
                }
            }
            return AV_CODEC_ID_UNKNOW;
        } catch (Exception | Error e) {
            // not a transport stream
        }
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(path)) {
            if (in.read(head) == head.length && (head[0] == 'I' && head[1] == 'D' && head[2] == '3'
                    || (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0)) {
                return AV_CODEC_ID_MP3;
            }
        } catch (IOException e) {
            // unreadable
        }
        return AV_CODEC_ID_UNKNOW;
    }

    /** Converting the codec while downloading needs the native codecs. */
    public boolean isSupportConvertCodeCWhenDown(String path) {
        return false;
    }

    /** Writes src without its sound tracks. 0 on success. */
    public int muteVideo(String src, String out) {
        try {
            Movie movie = MovieCreator.build(src);
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                if (!"soun".equals(track.getHandler())) {
                    result.addTrack(track);
                }
            }
            write(result, out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Writes src with its sound replaced by the music file, cut to duration seconds. 0 on success. */
    public int replaceAudio(String src, String music, String out, float duration) {
        try {
            Movie movie = MovieCreator.build(src);
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                if (!"soun".equals(track.getHandler())) {
                    result.addTrack(track);
                }
            }
            Track audio = readAudio(music);
            if (audio == null) {
                return -1;
            }
            long timescale = audio.getTrackMetaData().getTimescale();
            long limit = (long) (duration * timescale);
            long[] durations = audio.getSampleDurations();
            long time = 0;
            int count = 0;
            while (count < durations.length && time < limit) {
                time += durations[count++];
            }
            result.addTrack(count < durations.length ? new CroppedTrack(audio, 0, count) : audio);
            write(result, out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static Track readAudio(String path) throws Exception {
        String lower = path.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".aac")) {
            return new AACTrackImpl(new FileDataSourceImpl(path));
        }
        if (lower.endsWith(".mp3")) {
            return new MP3TrackImpl(new FileDataSourceImpl(path));
        }
        if (!FileExtUtils.isMp4Format(path)) {
            return null;
        }
        for (Track track : MovieCreator.build(path).getTracks()) {
            if ("soun".equals(track.getHandler())) {
                return track;
            }
        }
        return null;
    }

    private static void write(Movie movie, String out) throws Exception {
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            container.writeContainer(fos.getChannel());
        }
    }
}

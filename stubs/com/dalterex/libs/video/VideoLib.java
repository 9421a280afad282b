// Stand-in for the native VideoLib codec library (not served). Reading the codec and replacing or removing the
// audio track of an MP4 are done for real with isoparser; the TS conversion check, which needs the native
// demuxer, answers "not supported".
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

import java.io.FileOutputStream;
import java.util.Locale;

public class VideoLib {
    public static final int AV_CODEC_ID_UNKNOW = 0;
    public static final int AV_CODEC_ID_MJPEG = 7;
    public static final int AV_CODEC_ID_H264 = 27;
    public static final int AV_CODEC_ID_HEVC = 173;

    private static final VideoLib INSTANCE = new VideoLib();

    public static VideoLib getInstance() {
        return INSTANCE;
    }

    /** Codec of the first video track, read from its sample entry; UNKNOW when it can't be read. */
    public int getVideoCodecId(String path) {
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

    /** Converting a TS download needs the native demuxer. */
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

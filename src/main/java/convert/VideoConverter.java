package convert;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mps.MPEGDemuxer;
import org.jcodec.containers.mps.MPSDemuxer;
import org.jcodec.containers.mps.MTSDemuxer;
import org.jcodec.containers.mps.MTSStreamType;
import org.jcodec.containers.mps.MTSUtils;
import org.jcodec.containers.mps.psi.PMTSection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import common.FileExtUtils;

/**
 * Rewrites a video into an MP4 file (remux, no re-encoding). The ISO family (MOV, 3GP...) is read
 * with isoparser; any other file is read as an MPEG-TS recording with jcodec, whose H.264 video and
 * AAC audio go into the MP4 as they are. A container or stream that needs decoding (AVI, HEVC or
 * MPEG audio in a TS) fails.
 */
public final class VideoConverter {
    private VideoConverter() {
    }

    /** 0 on success, -1 when the source cannot be read or the output written. */
    public static int toMp4(String src, String dst) {
        try {
            if (!FileExtUtils.isMp4Format(src)) {
                return tsToMp4(new File(src), new File(dst));
            }
            try (FileDataSourceImpl source = new FileDataSourceImpl(src)) {
                Movie movie = MovieCreator.build(source);
                if (movie.getTracks().isEmpty()) {
                    return -1;
                }
                Container out = new DefaultMp4Builder().build(movie);
                try (FileOutputStream fos = new FileOutputStream(dst)) {
                    out.writeContainer(fos.getChannel());
                }
                return 0;
            }
        } catch (Throwable e) {
            return -1;
        }
    }

    /** The TS's streams named in its PMT, video first; data streams (GPS, ...) are left out. */
    private static int tsToMp4(File src, File dst) throws Exception {
        List<PMTSection.PMTStream> streams = new ArrayList<>();
        for (PMTSection.PMTStream stream : MTSUtils.getProgramGuids(src)) {
            MTSStreamType type = stream.getStreamType();
            if (type == MTSStreamType.VIDEO_H264) {
                streams.add(0, stream);
            } else if (type == MTSStreamType.AUDIO_AAC_ADTS) {
                streams.add(stream);
            } else if (type == null || type.isVideo() || type.isAudio()) {
                return -1;
            }
        }
        try (SeekableByteChannel in = NIOUtils.readableChannel(src);
                SeekableByteChannel out = NIOUtils.writableChannel(dst)) {
            MTSDemuxer demuxer = new MTSDemuxer(in);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            for (PMTSection.PMTStream stream : streams) {
                MPEGDemuxer.MPEGDemuxerTrack track =
                        new MPSDemuxer(demuxer.getProgram(stream.getPid())).getTracks().get(0);
                Packet frame = track.nextFrame();
                MuxerTrack muxed;
                if (stream.getStreamType() == MTSStreamType.VIDEO_H264) {
                    // The sample entry and avcC are made from the SPS/PPS found in the frames.
                    muxed = muxer.addTrack(new CodecMP4MuxerTrack(muxer.getNextTrackId(), MP4TrackType.VIDEO, Codec.H264));
                } else {
                    ADTSParser.Header adts = ADTSParser.read(frame.getData().duplicate());
                    muxed = muxer.addCompressedAudioTrack(Codec.AAC,
                            new AudioFormat(adts.getSampleRate(), 16, adts.getChanConfig(), true, false));
                }
                for (; frame != null; frame = track.nextFrame()) {
                    muxed.addFrame(frame);
                }
            }
            muxer.finish();
        }
        return 0;
    }
}

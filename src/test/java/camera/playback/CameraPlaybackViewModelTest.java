/*
 * Tests CameraPlaybackViewModel.Companion.findPlayback. It maps a timeline time in ms to the
 * RemoteVideo to play and an offset in ms within it, where each video's start and duration are in
 * seconds.
 */
package camera.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalterex.app.core.modules.album.model.RemoteVideo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/** The time-to-file rule of the playback timeline (times on the line in ms, a video's start and duration in s). */
public class CameraPlaybackViewModelTest {
    private static RemoteVideo video(long startS, long durationS) {
        RemoteVideo v = new RemoteVideo();
        v.startTime = startS;
        v.duration = durationS;
        return v;
    }

    private static void assertPlays(List<RemoteVideo> videos, long timeMs, RemoteVideo video, long offsetMs) {
        Pair<RemoteVideo, Long> p = CameraPlaybackViewModel.Companion.findPlayback(videos, timeMs);
        assertSame(video, p.getFirst());
        assertEquals(offsetMs, (long) p.getSecond());
    }

    @Test
    public void videosOfUnknownLengthRunToTheNextStart() {
        // A duration of 0 means the length is unknown, so each video runs until the next one
        // starts. For example, 1270 s is 90 s after b's start at 1180, which gives an offset of
        // 90000 ms.
        RemoteVideo a = video(1000, 0), b = video(1180, 0), c = video(1360, 0);
        List<RemoteVideo> videos = Arrays.asList(a, b, c);
        assertPlays(videos, 1_000_000, a, 0);
        assertPlays(videos, 1_179_999, a, 179_999);
        assertPlays(videos, 1_180_000, b, 0);
        assertPlays(videos, 1_270_000, b, 90_000);
        // Before the first recording: the first from its start; after the last start: the last.
        assertPlays(videos, 900_000, a, 0);
        // 5000 s is 3640 s after c's start at 1360, and the last video has no later start to end
        // it.
        assertPlays(videos, 5_000_000, c, 3_640_000);
    }

    @Test
    public void aGapPlaysTheNextRecordingAndPastTheEndNothing() {
        RemoteVideo a = video(1000, 60), b = video(1180, 60);
        List<RemoteVideo> videos = Arrays.asList(a, b);
        assertPlays(videos, 1_059_000, a, 59_000);
        // 1100 s falls after a ends at 1060 and before b starts at 1180, so b plays from offset 0.
        assertPlays(videos, 1_100_000, b, 0);
        // 1240 s is exactly b's end (1180 + 60), so the end is exclusive and nothing plays. An
        // empty list also gives null.
        assertNull(CameraPlaybackViewModel.Companion.findPlayback(videos, 1_240_000));
        assertNull(CameraPlaybackViewModel.Companion.findPlayback(Arrays.asList(), 1_000));
    }
}

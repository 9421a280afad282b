/*
 * Tests the video editor end to end on small clips that EditTestMedia writes into the user video
 * folder. Each test opens the editor with a VideoEditIntentInfo giving the length and the allowed
 * window, works the screen by touch, clicks or fields, and clicks done. The export then runs while
 * a helper keeps draining the main looper. Exports are found through the AlbumEBusMsg events that
 * this test class collects from EventBus. Those events also give the output file, whose length,
 * folder and name are checked, along with its row in the album's video table. The teardown
 * unregisters from EventBus, clears the VIP permission it set, destroys any editor still alive and
 * resets the album.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.base.model.VideoEditIntentInfo;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.modbaidumap.impl.BaiduMapAdapter;
import com.dalterex.app.ui.widget.seekbar.RangeSeekBar;
import com.dalterex.app.widget.pop.PipPositionSelectPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import layout.LayoutMode;

/** The video editor: trim inside the allowed lengths, place the picture-in-picture, export into the album. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Collects every album event posted while the test is registered with EventBus; the export is
     * found here.
     */
    private final List<AlbumEBusMsg> albumMessages = new ArrayList<>();
    /**
     * Kept so tearDown can destroy an editor that a test left running.
     */
    private ActivityController<VideoEditActivity> controller;

    @Subscribe
    public void onAlbumMessage(AlbumEBusMsg msg) {
        albumMessages.add(msg);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The VIP permission sits on the shared ConfigMgr.appInfo, so without this reset it would
        // unlock functions in later tests.
        ConfigMgr.appInfo.vipPermissionInfo = null;
        // Some tests end with the editor already finishing or destroyed; destroying it a second
        // time is skipped.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        AlbumTestSupport.tearDown();
    }

    /** Opens the editor with the extra the local player's clip button sends (ClipLauncher). */
    private VideoEditActivity open(File video, int seconds, int minMs, int maxMs) {
        // The length goes in as milliseconds, so a 20-second clip gives 20000; minMs and maxMs
        // bound the trim window.
        VideoEditIntentInfo info = new VideoEditIntentInfo(0, video.getAbsolutePath(), seconds * 1000L, minMs, maxMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("extra_data", info);
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        // Runs what the editor posted during setup, such as the first layout of the seek bar,
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Drags the thumb at fromMs to toMs (times on a bar of rangeMs), as a finger would. */
    private static void drag(RangeSeekBar bar, long rangeMs, long fromMs, long toMs) {
        float max = rangeMs;
        long downTime = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x(bar, fromMs, max), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, x(bar, toMs, max), 5, 0));
        // The down, move and up events share one down time and are 10 ms apart, at a fixed y of 5,
        // so the bar sees a single short drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_UP, x(bar, toMs, max), 5, 0));
    }

    private static float x(RangeSeekBar bar, long ms, float max) {
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // The thumbs take 10 dp at each end, and the time maps onto the width between them. For
        // example, a 300-px bar at density 1 gives a thumb of 10, so 5000 ms on a 20000-ms bar is
        // at 10 + 0.25 * 280 = 80.
        return thumb + (ms / max) * (bar.getWidth() - 2 * thumb);
    }

    private static void waitFor(VideoEditActivity activity, java.util.function.BooleanSupplier done) {
        // Polls for at most 60 seconds, idling the main looper and sleeping 25 ms each round, so
        // results the export posts from other threads get to run.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the loop runs anything that was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trimAddPictureInPictureAndExportLandsAShorterVideoInTheAlbum() throws Exception {
        AlbumTestSupport.album();
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0506_120000_001.mp4", 20);
        File second = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0506_121000_002.mp4", 75);
        // The picture-in-picture is a VIP function; the test account has it.
        VIPPermissionInfo vip = new VIPPermissionInfo();
        vip.func = Collections.singletonList(Func.VIP_VIDEO_OVERLAY.code);
        ConfigMgr.appInfo.vipPermissionInfo = vip;
        VideoEditActivity activity = open(video, 20, 6000, 60000);
        RangeSeekBar bar = activity.rangeSeekBar;
        // The 20-second clip is shorter than the 60000-ms maximum, so the whole clip starts out
        // selected.
        assertEquals(20000, bar.getSelectedMaxValue());

        drag(bar, 20000, 0, 5000);
        // The left thumb moves to 5 s and the right one back to 15 s, which leaves a 10000-ms
        // window; touch positions fall on whole pixels, so 400 ms of slack is allowed.
        drag(bar, 20000, 20000, 15000);
        assertEquals(10000, activity.rightProgress - activity.leftProgress, 400);

        // The second video comes from the album picker, as the picker returns it.
        activity.findViewById(R.id.overlay_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumSimpleActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result with request code 1000; the result is handed back
        // under that same request.
        assertEquals(1000, picker.requestCode);
        // The result carries the path and a 75000-ms duration, as the picker returns them, and the
        // editor takes hasPip and overlayDuration from these.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", second.getAbsolutePath()).putExtra("duration", 75000L));
        assertTrue(activity.hasPip);
        assertEquals(75000, activity.overlayDuration);

        // Its corner is chosen in the position popup.
        activity.findViewById(R.id.pip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PipPositionSelectPopup popup = find(activity.getWindow().getDecorView(), PipPositionSelectPopup.class);
        assertNotNull(popup);
        RecyclerView positions = popup.findViewById(R.id.rv_position);
        // The RecyclerView only creates its view holders once it has been measured and laid out,
        // so without this the holder for position 2 would be null.
        positions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        positions.layout(0, 0, 1000, 300);
        positions.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 places the picture-in-picture box against the bottom of its parent.
        assertEquals(2, activity.pipTemplate.getPosition());
        popup.findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShow());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.pipContainer.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        activity.findViewById(R.id.done_button).performClick();
        waitFor(activity, activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.edit_saved_to_album), ShadowToast.getTextOfLatestToast());
        AlbumEBusMsg saved = null;
        // Keeps the last event with id 197637, in case more than one is posted.
        for (AlbumEBusMsg msg : albumMessages) {
            if (msg.msgId == 197637) {
                saved = msg;
            }
        }
        assertNotNull(saved);
        File out = new File(((VBaseFile) saved.param).getLocalUrl());
        assertTrue(out.exists());
        // The exported length must match the trimmed window within 150 ms.
        assertEquals(activity.rightProgress - activity.leftProgress, EditTestMedia.durationMs(out), 150);
        // The export must also be recorded in the album's video table, not only written to disk.
        assertNotNull(AlbumTestSupport.album().videoDao.findByLocalPath(out.getAbsolutePath()));
    }

    /** Runs the main looper, its clock moving on, until done holds (at most a minute). */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each round moves the looper clock on by 50 ms, so playback posts that are delayed
            // come due, unlike the plain idle() in waitFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The album message 197637 of the exported video: its file. */
    private File exported() {
        for (AlbumEBusMsg msg : albumMessages) {
            if (msg.msgId == 197637) {
                // Returns the first matching event, so a test that exports only once gets its own
                // output.
                return new File(((VBaseFile) msg.param).getLocalUrl());
            }
        }
        throw new AssertionError("nothing exported");
    }

    @Test
    public void aVideoWithATrackPlaysItOnTheMapAndExportsWithTheMapIntoTheVideoFolder() throws Exception {
        AlbumTestSupport.album();
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0511_090000_001.mp4", 6);
        File trackFile = EditTestMedia.track(video);
        VIPPermissionInfo vip = new VIPPermissionInfo();
        // This test grants only the 3D map overlay function.
        vip.func = Collections.singletonList(Func.VIP_3D_MAP_OVERLAY.code);
        ConfigMgr.appInfo.vipPermissionInfo = vip;
        VideoEditActivity activity = open(video, 6, 6000, 60000);

        // Playing reports the track: the template holds it and the map follows the video.
        runUntil(() -> activity.hasMapOverlay);
        assertEquals(trackFile.getPath(), activity.templateLayout.scope.track.getLocalUrl());
        BaiduMapAdapter map = (BaiduMapAdapter) activity.mapView.getMap();
        // Waits until the map exists and shows 5 overlays, which the assertion below checks again.
        runUntil(() -> map.bdMap != null && map.bdMap.getOverlays().size() == 5);
        assertEquals(View.VISIBLE, activity.mapView.getVisibility());
        assertEquals(5, map.bdMap.getOverlays().size());

        // The map is recorded alongside the window and the export lands among the videos.
        activity.findViewById(R.id.done_button).performClick();
        runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The map is recorded as its own overlay video, whose path ends in _pip_map.mp4.
        assertTrue(activity.overlayPath.endsWith("_pip_map.mp4"));
        File out = exported();
        assertEquals(new File(StorageMgr.USER_VIDEO_PATH).getAbsolutePath(), out.getParent());
        // The 6-second window shows up in the output name as _6s.mp4.
        assertTrue(out.getName().endsWith("_6s.mp4"));
        assertEquals(6000, EditTestMedia.durationMs(out), 150);
        assertNotNull(AlbumTestSupport.album().videoDao.findByLocalPath(out.getAbsolutePath()));
    }

    @Test
    public void aSourceWithoutARecordingTimeIsSavedAsAnEditInTheVideoFolder() throws Exception {
        AlbumTestSupport.album();
        // A name with no recording time in its digits, unlike the names in the other tests.
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "holiday.mp4", 8);
        VideoEditActivity activity = open(video, 8, 6000, 60000);
        activity.findViewById(R.id.done_button).performClick();
        waitFor(activity, activity::isFinishing);
        File out = exported();
        assertEquals(new File(StorageMgr.USER_VIDEO_PATH).getAbsolutePath(), out.getParent());
        // Without a recording time the output is named EDIT_ with an 8-digit and a 6-digit group,
        // then the 8-second length.
        assertTrue(out.getName(), out.getName().matches("EDIT_\\d{8}_\\d{6}_8s\\.mp4"));
    }

    /**
     * Searches the view tree depth first and returns the first view of the type, or null if the
     * tree has none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aWindowShorterThanTheMinimumIsRefused() throws Exception {
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0507_090000_001.mp4", 12);
        VideoEditActivity activity = open(video, 12, 6000, 60000);
        activity.leftProgress = 2000;
        // A window from 2000 to 7999 ms lasts 5999 ms, one under the 6000-ms minimum, so done is
        // refused.
        activity.rightProgress = 7999;
        activity.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is compared with the literal toast text rather than a string resource.
        assertEquals("Choose at least 6 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Exactly the minimum is allowed.
        activity.rightProgress = 8000;
        activity.findViewById(R.id.done_button).performClick();
        waitFor(activity, activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSeekBarKeepsTheMinimumAndTheLongVideoIsCappedAtTheMaximum() throws Exception {
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0508_090000_001.mp4", 75);
        VideoEditActivity activity = open(video, 75, 6000, 60000);
        RangeSeekBar bar = activity.rangeSeekBar;
        // The clip lasts 75 s, so the first selection is capped at the 60000-ms maximum.
        assertEquals(60000, bar.getSelectedMaxValue());
        assertEquals(60000, activity.rightProgress - activity.leftProgress);
        // The right thumb is dragged down towards 1 s, but the bar stops it 6000 ms after the left
        // thumb, and the editor's window follows.
        drag(bar, 60000, 60000, 1000);
        assertEquals(6000, bar.getSelectedMaxValue() - bar.getSelectedMinValue());
        assertEquals(6000, activity.rightProgress - activity.leftProgress);
    }

    @Test
    public void withoutASourceTheEditorClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class).putExtra("extra_data",
                new VideoEditIntentInfo(0, "", 0, 6000, 60000));
        // Only create() is run, because an empty path makes the editor finish during creation.
        ActivityController<VideoEditActivity> closing = Robolectric.buildActivity(VideoEditActivity.class, intent).create();
        assertTrue(closing.get().isFinishing());
        closing.destroy();
    }

    @Test
    public void aTsRecordingIsExportedAsAnMp4() throws Exception {
        File ts = EditTestMedia.ts(new File(StorageMgr.USER_VIDEO_PATH), "2024_0509_080000_001.ts", 80, 0x1b);
        // Opened with a length of 8 seconds, which the export must reproduce exactly, with no
        // tolerance here.
        VideoEditActivity activity = open(ts, 8, 6000, 60000);
        activity.findViewById(R.id.done_button).performClick();
        waitFor(activity, activity::isFinishing);

        assertEquals(activity.getString(R.string.edit_saved_to_album), ShadowToast.getTextOfLatestToast());
        // The export is taken from the last album event this test collected.
        AlbumEBusMsg saved = albumMessages.get(albumMessages.size() - 1);
        assertEquals(8000, EditTestMedia.durationMs(new File(((VBaseFile) saved.param).getLocalUrl())));
    }

    @Test
    public void otherFormatsAreRefusedBeforeAnyWork() throws Exception {
        // An .mkv file is refused when done is pressed; the editor shows the failure toast and
        // stays open.
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0509_090000_001.mkv", 10);
        VideoEditActivity activity = open(video, 10, 6000, 60000);
        activity.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.video_edit_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pictureInPicturePositionsMoveTheBoxAndZeroClosesIt() throws Exception {
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0510_090000_001.mp4", 10);
        VideoEditActivity activity = open(video, 10, 6000, 60000);
        // A LayoutMode with position 4 puts the box against the left and bottom edges and clears
        // the right-edge rule.
        activity.applyPipPosition(new LayoutMode(4, 0, "", false, true));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.pipContainer.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(android.view.View.VISIBLE, activity.pipContainer.getVisibility());

        activity.hasPip = true;
        // Sets the picture-in-picture state by hand, so the close button has something to clear.
        activity.overlayPath = video.getAbsolutePath();
        activity.findViewById(R.id.pip_close_button).performClick();
        assertEquals(android.view.View.GONE, activity.pipContainer.getVisibility());
        assertFalse(activity.hasPip);
        assertEquals("", activity.overlayPath);
    }
}

/*
 * Tests LocalVideoPlayerActivity on media saved through AlbumTestSupport, opened with a "from"
 * list kind and an "img_pos" start index. Each test checks that the player reached STARTED by
 * reading, through reflection, the MediaPlayer inside the current page's player. After each action
 * the main looper is idled or a condition is polled, since playback start, deletion, snapshots and
 * conversion finish later. The tests cover paging, snapshots saved into the album, delete after
 * confirmation, share intents by media kind, the map panel for a video with a track, and
 * conversion of TS recordings into MP4 along with its failure paths.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The local player plays the album's videos, snapshots into the album, shares, deletes, converts. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayerActivityTest {
    private VBaseFile older;
    private VBaseFile newer;

    @Before
    public void setUp() throws Exception {
        // The two videos are saved with different last-modified values; the player lists the
        // newest first, so position 0 is newer and position 1 is older.
        older = AlbumTestSupport.saveVideo("2024_0101_100000.mp4", 1_000_000, 0);
        newer = AlbumTestSupport.saveVideo("2024_0101_110000.mp4", 2_000_000, 0);
    }

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    private LocalVideoPlayerActivity open(int position) {
        return open(1, position);
    }

    /** Opens the player on an album list as the album tab does (from 1: the videos, 5: the audio recordings). */
    private LocalVideoPlayerActivity open(int from, int position) {
        Intent intent = new Intent().putExtra("from", from).putExtra("img_pos", position);
        ActivityController<LocalVideoPlayerActivity> controller =
                Robolectric.buildActivity(LocalVideoPlayerActivity.class, intent).setup();
        // Idles half a second so the player can be created and started before the test reads its
        // state.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller.get();
    }

    private static ShadowMediaPlayer.State state(LocalVideoPlayerActivity activity) {
        try {
            // The MediaPlayer sits in a private field "player" of MediaPlayerController, reached
            // through the current page's playerLib.
            java.lang.reflect.Field field = player.MediaPlayerController.class.getDeclaredField("player");
            field.setAccessible(true);
            return shadowOf((android.media.MediaPlayer) field.get(((AbsPlayView) activity.currentView).playerLib)).getState();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion rather than as an unexpected
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Presses the confirm button (the last one) of the dialog on screen. */
    private static void confirm() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Assumes the dialog's last child is its button row and that the row's last child is
        // confirm.
        ViewGroup row = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    @Test
    public void playsTheListAndMovesToTheNextFile() {
        LocalVideoPlayerActivity activity = open(0);
        assertEquals(newer.getLocalUrl(), activity.currentFilePath);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(activity));

        // Paging to 1 switches to older, and the idle lets its playback start.
        activity.fileViewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(older.getLocalUrl(), activity.currentFilePath);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(activity));
    }

    @Test
    public void aSnapshotIsSavedIntoTheAlbum() {
        LocalVideoPlayerActivity activity = open(0);
        // The frame is registered at the current position converted from milliseconds to
        // microseconds, the unit ShadowMediaMetadataRetriever keys frames by.
        long positionUs = ((AbsPlayView) activity.currentView).playerLib.getCurrentPosition() * 1000L;
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(newer.getLocalUrl()), positionUs,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.bt_snapshot).performClick();
        // snapshotInProgress clears once the snapshot has been written.
        AlbumTestSupport.waitFor(() -> !activity.snapshotInProgress);

        File[] images = new File(StorageMgr.USER_IMG_PATH).listFiles();
        assertEquals(1, images.length);
        // The snapshot is the only file in the image folder, named with the "_snap.jpg" suffix and
        // recorded in the album.
        assertTrue(images[0].getName().endsWith("_snap.jpg"));
        assertNotNull(AlbumTestSupport.album().imageDao.findByLocalPath(images[0].getAbsolutePath()));
        assertEquals(1, AlbumTestSupport.album().queryResTopSizeExist(4, 1).size());
    }

    @Test
    public void deleteAsksThenRemovesTheFile() {
        LocalVideoPlayerActivity activity = open(0);
        activity.findViewById(R.id.bt_delete).performClick();
        // Clicking delete only opens the dialog; the file stays until confirm.
        assertTrue(new File(newer.getLocalUrl()).exists());
        confirm();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertFalse(new File(newer.getLocalUrl()).exists());
        // The album row is removed as well as the file.
        assertNull(AlbumTestSupport.album().videoDao.findByLocalPath(newer.getLocalUrl()));
        assertEquals(1, activity.pathList.size());
        // With newer gone, the list shrinks to one entry and the player moves on to older.
        assertEquals(older.getLocalUrl(), activity.currentFilePath);
    }

    @Test
    public void shareSendsTheVideo() {
        LocalVideoPlayerActivity activity = open(0);
        activity.findViewById(R.id.bt_share).performClick();
        // Sharing starts a chooser wrapping the ACTION_SEND intent, whose stream extra carries the
        // video.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aVideoThatCannotBeReadIsNotConverted() throws Exception {
        // The smallest last-modified value makes this .mov the oldest, so it sits at position 2
        // after the two MP4s.
        VBaseFile mov = AlbumTestSupport.saveVideo("2024_0101_090000.mov", 500_000, 0);
        LocalVideoPlayerActivity activity = open(2);
        activity.findViewById(R.id.bt_convert).performClick();
        AlbumTestSupport.waitFor(() -> activity.getString(R.string.lib_video_convert_failed).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(activity.getString(R.string.lib_video_convert_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(mov.getLocalUrl()).exists());
        // A failed conversion leaves the source in place and no temporary "_tmp.mp4" file behind.
        assertFalse(new File(StorageMgr.USER_VIDEO_PATH, "2024_0101_090000.mp4_tmp.mp4").exists());
    }

    /** A TS recording of 3 s, newest in the album, whose PMT names its video stream streamType, opened and playing. */
    private LocalVideoPlayerActivity openTs(int streamType) throws Exception {
        File ts = EditTestMedia.ts(new File(StorageMgr.USER_VIDEO_PATH), "2024_0101_120000.ts", 30, streamType);
        // A last-modified of 3_000_000 puts the TS ahead of both MP4s, so position 0 opens it once
        // newFileSave has added it to the album.
        ts.setLastModified(3_000_000);
        AlbumTestSupport.album().newFileSave(ts.getAbsolutePath());
        LocalVideoPlayerActivity activity = open(0);
        assertEquals(ts.getAbsolutePath(), activity.currentFilePath);
        // Returns only once the TS is current and playing, so each caller starts from a running
        // player.
        assertEquals(ShadowMediaPlayer.State.STARTED, state(activity));
        return activity;
    }

    @Test
    public void aTsRecordingPlaysSharesClipsAndConvertsIntoAnMp4() throws Exception {
        LocalVideoPlayerActivity activity = openTs(0x1b);
        activity.findViewById(R.id.bt_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        activity.findViewById(R.id.bt_clip).performClick();
        // Clipping hands the TS to VideoEditActivity.
        assertEquals(VideoEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bt_convert).performClick();
        // Conversion gets a longer wait (60 passed to waitFor) and ends by finishing the player.
        AlbumTestSupport.waitFor(activity::isFinishing, 60);
        assertEquals(activity.getString(R.string.lib_video_convert_ok), ShadowToast.getTextOfLatestToast());
        // The MP4 takes the TS name with its extension changed, keeps the 3000 ms duration and is
        // added to the album.
        File mp4 = new File(StorageMgr.USER_VIDEO_PATH, "2024_0101_120000.mp4");
        assertEquals(3000, EditTestMedia.durationMs(mp4));
        assertNotNull(AlbumTestSupport.album().videoDao.findByLocalPath(mp4.getAbsolutePath()));
    }

    @Test
    public void aTsWhoseVideoCannotBeRemuxedIsNotConverted() throws Exception {
        // This stream type is one the converter cannot remux; neither the temporary nor the final
        // MP4 may remain.
        LocalVideoPlayerActivity activity = openTs(0x24);
        activity.findViewById(R.id.bt_convert).performClick();
        AlbumTestSupport.waitFor(() -> activity.getString(R.string.lib_video_convert_failed).equals(ShadowToast.getTextOfLatestToast()), 60);
        assertEquals(activity.getString(R.string.lib_video_convert_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StorageMgr.USER_VIDEO_PATH, "2024_0101_120000.mp4_tmp.mp4").exists());
        assertFalse(new File(StorageMgr.USER_VIDEO_PATH, "2024_0101_120000.mp4").exists());
    }

    @Test
    public void anMp3PlaysAsAudioAndIsSharedAsAudio() throws Exception {
        File mp3 = EditTestMedia.mp3(new File(StorageMgr.USER_VIDEO_PATH), "2024_0101_130000.mp3", 2);
        AlbumTestSupport.album().newFileSave(mp3.getAbsolutePath());
        // From 5 lists the audio recordings, so position 0 is the MP3.
        LocalVideoPlayerActivity activity = open(5, 0);
        assertEquals(mp3.getAbsolutePath(), activity.currentFilePath);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(activity));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.bt_clip).getVisibility());
        activity.findViewById(R.id.bt_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
    }

    @Test
    public void theMapPanelShowsBesideTheVideoWithATrack() throws Exception {
        // No dash-cam connected: the phone plays its own files, the panel goes with the video that has a track.
        File track = new File(new VTrack(newer.getLocalUrl()).getLocalUrl());
        track.getParentFile().mkdirs();
        Files.write(track.toPath(), "$GPRMC,100000.00,A,3110.1234,N,12130.5678,E,10.5,90.0,010126,,,A*00\n"
                .getBytes(StandardCharsets.US_ASCII));
        // Loads the album so its tab lists both videos; the player is then opened from the intent
        // the tab's own click starts.
        AlbumTestSupport.album().loadDbFiles();
        CommonFragmentActivity tab = Robolectric.buildActivity(CommonFragmentActivity.class,
                new Intent().putExtra(CommonFragmentActivity.EXTRA_FRAGMENT, "fragment.album")).setup().get();
        ViewGroup videos = tab.findViewById(R.id.video_container);
        AlbumTestSupport.waitFor(() -> videos.getChildCount() == 2);
        videos.getChildAt(0).performClick();
        LocalVideoPlayerActivity activity = Robolectric.buildActivity(LocalVideoPlayerActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(newer.getLocalUrl(), activity.currentFilePath);
        // The map shows for newer, which has a track, and hides after paging to older, which has
        // none.
        assertEquals(View.VISIBLE, activity.mapView.getVisibility());

        activity.fileViewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(older.getLocalUrl(), activity.currentFilePath);
        assertEquals(View.GONE, activity.mapView.getVisibility());
    }

    @Test
    public void anMp4IsNotConvertedAgain() {
        LocalVideoPlayerActivity activity = open(0);
        // onConvertClicked is called directly; an MP4 source is refused with str_not_support.
        activity.onConvertClicked();
        assertEquals(activity.getString(R.string.str_not_support), ShadowToast.getTextOfLatestToast());
    }
}

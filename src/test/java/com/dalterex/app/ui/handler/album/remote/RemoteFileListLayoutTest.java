/*
 * Checks how the camera album grid lays out remote files: one date header per calendar day, and
 * page-by-page loading for cameras that page. Each test feeds a newest-first file list into the
 * album service through grid(), opens the position activity and waits for its list. The album
 * service and camera service are shared SDK state, so every test starts from init() in setUp and
 * ends with the support class's tearDown().
 */
package com.dalterex.app.ui.handler.album.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.device.custom.xc.AlbumFileListByPositionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the camera's album grid rests on: date sections, and paging through a long folder. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileListLayoutTest {
    /**
     * One day in milliseconds, 86,400,000; the trailing L makes the last multiplication run in
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() {
        // The SDK has to be initialised before any module lookup, because grid() and the paging
        // test reach the album and camera services through it.
        DalterexSDK.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resets the shared album state, so lists set by one test do not reach the next.
        AlbumTestSupport.tearDown();
    }

    /** The loop-recording grid over these files (newest first, as the camera's router lists them); no camera connected. */
    private static RemoteFileListLayout grid(List<RemoteFile> files) {
        // The files go in the second list argument, which the grid opened with type 0 reads; the
        // other three lists stay empty.
        DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(
                new ArrayList<>(), files, new ArrayList<>(), new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumFileListByPositionActivity.class)
                .putExtra(AlbumFileListByPositionActivity.EXTRA_TYPE, 0);
        // setup() drives the activity through create, start and resume, so its listLayout exists
        // and has started loading.
        RemoteFileListLayout g = Robolectric.buildActivity(AlbumFileListByPositionActivity.class, intent).setup().get().listLayout;
        // The list fills asynchronously, so return only once it holds at least one file; an empty
        // input would keep this waiting.
        AlbumTestSupport.waitFor(() -> !g.fileList.isEmpty());
        return g;
    }

    /**
     * Gives each file a path under the camera's movie folder and a creation time in milliseconds;
     * a time of 0 means unknown.
     */
    private static RemoteFile video(String name, long time) {
        RemoteFile f = new RemoteVideo();
        f.name = name;
        f.remoteUrl = "/DCIM/Movie/" + name;
        f.createTime = time;
        return f;
    }

    @Test
    public void filesGroupUnderOneHeaderPerDayNumberedFromTheTop() {
        long now = System.currentTimeMillis();
        // A fixed 10:00 on a calendar day, so the two files a minute apart share that day and the
        // one a DAY earlier falls on the previous day.
        long jan1 = new java.util.GregorianCalendar(2026, 0, 1, 10, 0).getTimeInMillis();
        List<RemoteFile> files = new ArrayList<>();
        files.add(video("today.MP4", now - 1000));
        files.add(video("jan1_b.MP4", jan1 + 60000));
        files.add(video("jan1_a.MP4", jan1));
        files.add(video("dec31.MP4", jan1 - DAY));
        files.add(video("untimed.MP4", 0));
        RemoteFileListLayout g = grid(files);

        String today = g.getString(R.string.common_today);
        String[] names = {"today.MP4", "jan1_b.MP4", "jan1_a.MP4", "dec31.MP4", "untimed.MP4"};
        // Labels follow the input order unchanged: today's file and the 0-time file both get the
        // today string, while dated files get a year-month-day label.
        String[] labels = {today, "2026-01-01", "2026-01-01", "2025-12-31", today};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], g.fileList.get(i).name);
            assertEquals(labels[i], g.fileList.get(i).datetime);
        }
        // A header's index + 1 is its section, which is what a header click scrolls by.
        assertEquals(1, g.fileList.get(0).section);
        // The two same-day files share section 2, so a day with several files still adds only one
        // header.
        assertEquals(2, g.fileList.get(1).section);
        assertEquals(2, g.fileList.get(2).section);
        assertEquals(3, g.fileList.get(3).section);
        assertEquals("an unknown time shares today's header", 1, g.fileList.get(4).section);
    }

    @Test
    public void pagesGrowAtTheEndOfAScrollUntilAnEmptyPageEndsPaging() {
        List<RemoteFile> files = new ArrayList<>();
        for (int i = 0; i < 130; i++) {
            // A fixed base time with each next file one minute older keeps v000 newest and first,
            // matching the router's order.
            files.add(video(String.format("v%03d.MP4", i), 1767261600000L - i * 60000L));
        }
        // With no connected device, nothing is held back and all 130 files load at once.
        assertEquals("a camera that does not page shows its whole folder", 130, grid(files).fileList.size());

        Device pagingCamera = new Device();
        pagingCamera.soc = "sigmastar";
        // A connected device with this soc value switches the grid to paging; the second grid()
        // call rebuilds the layout against it.
        DalterexSDK.getModule(CameraService.class).curConnectedDevice = pagingCamera;
        RemoteFileListLayout g = grid(files);
        // Only the first page is shown, starting from the newest file.
        assertEquals(RemoteFileListLayout.PAGE_SIZE, g.fileList.size());
        assertEquals("v000.MP4", g.fileList.get(0).name);
        // An idle scroll state alone does not load; the last item must be visible.
        g.gridView.onScrollStateChanged(g.gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse("no page while the end is not on screen", g.isLoadingMore);

        g.gridView.setSelection(g.gridView.getCount() - 1);
        // Idling the main looper lets the grid lay out at the new selection, so the last item
        // counts as visible when the scroll settles.
        shadowOf(Looper.getMainLooper()).idle();
        g.gridView.onScrollStateChanged(g.gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        g.loadMoreIfNeeded(); // a second request while one runs is dropped
        AlbumTestSupport.waitFor(() -> !g.isLoadingMore);
        // The second page brings the list to 120 files.
        assertEquals(120, g.fileList.size());
        g.loadMoreIfNeeded();
        AlbumTestSupport.waitFor(() -> !g.isLoadingMore);
        // The third request adds only the remaining 10 of 130 files, fewer than a page.
        assertEquals(130, g.fileList.size());
        assertEquals("v129.MP4", g.fileList.get(129).name);
        // A short page does not end paging; only a page with no files does.
        assertTrue(g.hasMoreFiles);

        // This request returns no files, which clears hasMoreFiles, leaves the list at 130 and
        // shows the no-more-files toast.
        g.loadMoreIfNeeded();
        AlbumTestSupport.waitFor(() -> !g.isLoadingMore);
        assertFalse(g.hasMoreFiles);
        assertEquals(130, g.fileList.size());
        assertEquals(g.getString(R.string.remote_no_more_files), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Runs AlbumFileListByPositionActivity against a camera started by CameraTestRig, whose mediaDir
 * holds the card files, and connects through CameraService before any page opens. put and putCard
 * fill the card. open and loaded start the grid for a folder type and wait for its first load.
 * cells walks the view tree to find file cells. The main test reaches the grid from the home album
 * button through the category page, then checks day grouping, the other folder types,
 * multi-selection, delete with its confirm dialog, and download into the local album. The other
 * tests cover an empty card and opening a photo.
 */
package com.dalterex.app.device.custom.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.FileDownloadActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.RemoteImagePagerActivity;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteFileListLayout;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.DashCamStandIn;

/** Jobs 1 and 3: the camera's album grid by folder, its selection, delete, download, and the photo viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFileListByPositionActivityTest {
    /**
     * Started for each test in setUp and stopped in tearDown. put writes the card files under its
     * mediaDir.
     */
    private DashCamStandIn cam;

    @Before
    public void setUp() throws Exception {
        // Wi-Fi is pointed at loopback before the camera starts, so each test's
        // connectCurWifiDevice can reach it.
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
    }

    @After
    public void tearDown() {
        if (cam != null) cam.stop();
        AlbumTestSupport.tearDown();
    }

    /** A file on the card: an MP4 (ftyp + mdat) or a JPEG. */
    private void put(String path) throws Exception {
        byte[] data;
        // Builds MP4 boxes by hand. A 16-byte ftyp box (size, type ftyp, brand isom, minor
        // version) is followed by an mdat box of 2048 − 16 = 2032 bytes, so the box sizes add up
        // to the 2048-byte array, whose tail stays zero.
        if (path.endsWith(".MP4")) {
            data = new byte[2048];
            ByteBuffer.wrap(data).putInt(16).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .putInt(2048 - 16).put("mdat".getBytes(StandardCharsets.US_ASCII));
        } else {
            // Any other path gets a real JPEG of a 32 by 24 bitmap, so the photo files are
            // decodable images.
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
            data = jpg.toByteArray();
        }
        File f = new File(cam.mediaDir, path);
        // Creates the folder chain first, since Files.write does not create missing parent
        // directories.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private void putCard() throws Exception {
        // One recording is named for one minute before now, so its name parses to the current day
        // and it falls under the today header. If the test runs in the first minute after
        // midnight, it would land on the previous day.
        String today = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 60000));
        // Movie gets three loop recordings, EMR and Park get one each, and Photo gets two. The
        // assertions below show folder type 0 is Movie, 1 is photos, 2 is EMR and 3 is Park.
        put("DCIM/Movie/20260101_100000_F.MP4");
        put("DCIM/Movie/20260101_100500_F.MP4");
        put("DCIM/Movie/" + today + "_F.MP4");
        put("DCIM/EMR/20260101_100200_F.MP4");
        put("DCIM/Park/20260101_100300_F.MP4");
        put("DCIM/Photo/20260101_100400_F.JPG");
        put("DCIM/Photo/20260101_100100_F.JPG");
    }

    /** The grid of this folder as the category page opens it, once its first load is in. */
    private static AlbumFileListByPositionActivity open(Activity from, int type) {
        // start only asks the source activity to launch. Robolectric records the intent without
        // starting anything, so the recorded intent is built into a real page here.
        AlbumFileListByPositionActivity.start(from, type, new ArrayList<>());
        return loaded(Robolectric.buildActivity(AlbumFileListByPositionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get());
    }

    private static AlbumFileListByPositionActivity loaded(AlbumFileListByPositionActivity page) {
        RemoteFileListLayout g = page.listLayout;
        // The first load is done once files are listed or the grid is hidden. The second case
        // covers an empty card, which never lists a file.
        AlbumTestSupport.waitFor(() -> !g.fileList.isEmpty() || g.gridView.getVisibility() == View.GONE);
        return page;
    }

    /** The grid's file cells on screen, top to bottom (the innermost view holding a file: the grid wraps each). */
    private static List<View> cells(View v, List<View> out) {
        // Depth-first. A view is collected only if none of its descendants was, and only if its
        // tag is an ItemHolder, so the innermost tagged view of each cell is kept, in child order.
        int before = out.size();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        }
        if (out.size() == before && v.getTag() instanceof RemoteAlbumListLayout.ItemHolder) out.add(v);
        return out;
    }

    private static RemoteFile fileOf(View cell) {
        return ((RemoteAlbumListLayout.ItemHolder) cell.getTag()).file;
    }

    @Test
    public void listsFoldersByDateSelectsDeletesAndDownloads() throws Exception {
        putCard();
        // connectCurWifiDevice must return a device before the home page opens, so the camera tab
        // has a camera to read.
        assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.FRAGLYT_Camera_Prev).findViewById(R.id.btn_camera_album).performClick();
        // The album button's activity may be queued later, so the test polls with peek before
        // taking it.
        AlbumTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CommonFragmentActivity category = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((CameraAlbumCategoryFragment) category.fragment).mBinding.clRecordFileContain.performClick();
        AlbumFileListByPositionActivity page = loaded(Robolectric.buildActivity(AlbumFileListByPositionActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get());
        RemoteFileListLayout g = page.listLayout;

        // Loop recordings, newest first, under a header per day.
        assertEquals(3, g.fileList.size());
        assertEquals(page.getString(R.string.common_today), g.fileList.get(0).datetime);
        assertEquals("2026-01-01", g.fileList.get(1).datetime);
        assertEquals("20260101_100500_F.MP4", g.fileList.get(1).name);
        assertEquals(g.fileList.get(1).section, g.fileList.get(2).section);
        // Each other folder type is opened from this page. Photos list two files, and EMR and Park
        // each start with their single recording.
        assertEquals(2, open(page, 1).listLayout.fileList.size());
        assertEquals("20260101_100200_F.MP4", open(page, 2).listLayout.fileList.get(0).name);
        assertEquals("20260101_100300_F.MP4", open(page, 3).listLayout.fileList.get(0).name);

        // Long-press selects a file and shows the menu; a tap adds another.
        List<View> cells = cells(g.gridView, new ArrayList<>());
        assertEquals(3, cells.size());
        // A long press starts selection mode (loaded turns true) and selects the first cell. A
        // plain tap then adds the second, giving two selected files and a visible delete button.
        cells.get(0).performLongClick();
        cells.get(1).performClick();
        assertTrue(g.loaded);
        assertEquals(2, g.selectedFiles.size());
        assertEquals(View.VISIBLE, g.deleteButton.getVisibility());
        g.deleteButton.performClick();
        // CameraTestRig.button finds the confirm button by its label inside the latest dialog's
        // window.
        CameraTestRig.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.album_delete_action)).performClick();
        // The delete finishes later on the camera, so the wait ends when selection mode closes.
        AlbumTestSupport.waitFor(() -> !g.loaded);
        assertFalse("the delete ends the selection", g.loaded);
        // The two selected files, today's and the later of the older pair, are gone from both the
        // list and the camera's Movie folder, leaving only the oldest recording.
        assertEquals(1, g.fileList.size());
        assertEquals("20260101_100000_F.MP4", g.fileList.get(0).name);
        assertEquals(1, new File(cam.mediaDir, "DCIM/Movie").list().length);

        // Download the one left: the download page puts it into the local album.
        RemoteFile left = g.fileList.get(0);
        cells(g.gridView, new ArrayList<>()).get(0).performLongClick();
        g.downloadButton.performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        // Building the download page starts the transfer. The wait holds until the file reports
        // downloaded, and the local album's video table must then have a row for its local path.
        Robolectric.buildActivity(FileDownloadActivity.class, download).setup();
        AlbumTestSupport.waitFor(left::isDownloaded);
        assertNotNull(AlbumTestSupport.album().videoDao.findByLocalPath(left.getLocalDestPath()));
    }

    @Test
    public void emptyCardShowsTheEmptyView() throws Exception {
        assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
        // A bare Activity is enough to launch from. With nothing written to the card, type 0 lists
        // no files, shows the empty view and hides the grid.
        RemoteFileListLayout g = open(Robolectric.buildActivity(Activity.class).setup().get(), 0).listLayout;
        assertTrue(g.fileList.isEmpty());
        assertEquals(View.VISIBLE, g.emptyView.getVisibility());
        assertEquals(View.GONE, g.gridView.getVisibility());
    }

    @Test
    public void aTappedPhotoOpensInThePhotoViewer() throws Exception {
        putCard();
        assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
        AlbumFileListByPositionActivity page = open(Robolectric.buildActivity(Activity.class).setup().get(), 1);
        // Photos are listed newest first, so the second cell holds the older of the two photos.
        View older = cells(page.listLayout.gridView, new ArrayList<>()).get(1);
        assertEquals("20260101_100100_F.JPG", fileOf(older).name);
        older.performClick();
        // The viewer is built from the intent the tap started. Its currentImage must be the tapped
        // photo, not the first one in the folder.
        RemoteImagePagerActivity viewer = Robolectric.buildActivity(RemoteImagePagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("20260101_100100_F.JPG", viewer.currentImage.name);
    }
}

/*
 * Renders CameraAlbumCategoryFragment inside CommonFragmentActivity, using native graphics,
 * against a camera from CameraTestRig whose mediaDir holds the card files. put writes each file
 * with a one-colour thumbnail and a controlled modified time. shown samples a pixel of the bitmap
 * an ImageView displays, and near compares colours loosely because JPEG shifts them slightly. One
 * test reaches the page from the home album button and checks each section's thumbnail; the other
 * checks which sections are visible for an app mode and the connected device's capacity fields.
 */
package com.dalterex.app.device.custom.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalterex.app.R;
import com.dalterex.app.MainThreadGraphics;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.databinding.FragmentCameraAlbumCategoryBinding;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.DashCamStandIn;

/** The camera's album by category shows each section's latest file and opens its list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumCategoryFragmentTest {
    /**
     * Created in setUp and stopped in tearDown; put writes the card files under its mediaDir.
     */
    private DashCamStandIn cam;

    @Before
    public void setUp() throws Exception {
        MainThreadGraphics.use();
        // Wi-Fi at loopback comes before startCam so the connect calls in each test reach this
        // camera.
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
    }

    @After
    public void tearDown() {
        if (cam != null) cam.stop();
        // appMode is static, so restoring it keeps the mode set in the second test from reaching
        // other tests.
        DalterexSDK.appMode = AppMode.Viidure;
        DalterexSDK.destroy();
    }

    /** A file on the card with its thumbnail (<name>.THM) of one colour; time in minutes. */
    private void put(String folder, String name, int minute, int colour) throws Exception {
        File f = new File(cam.mediaDir, folder + "/" + name);
        f.getParentFile().mkdirs();
        // A 16 by 9 bitmap filled with one colour is written twice as JPEG: once as the file
        // itself, whatever its extension, and once as its thumbnail, named by swapping the
        // extension for .THM.
        Bitmap thm = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        thm.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            thm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Adds minute × 60 000 ms to a fixed base, so modified times order the files as the minute
        // arguments do. For example, minute 5 is 300 000 ms after minute 0.
        f.setLastModified(1767261600000L + minute * 60000L);
        try (FileOutputStream out = new FileOutputStream(new File(f.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".THM"))) {
            thm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Polls for up to 60 seconds in 10 ms sleeps, idling the main looper each round. It returns
     * quietly on timeout so the following assertion fails, then idles once more.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the pixel at (8, 4), the middle of the 16 by 9 thumbnails put writes, or 0 when no
     * bitmap is shown. The waits treat 0 as not loaded yet.
     */
    private static int shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(8, 4) : 0;
    }

    /**
     * Each of red, green and blue must differ by less than 16, which allows for JPEG error; alpha
     * is ignored. For example, expected red (255, 0, 0) accepts a pixel of (245, 10, 3).
     */
    private static boolean near(int colour, int pixel) {
        return Math.abs(Color.red(colour) - Color.red(pixel)) < 16 && Math.abs(Color.green(colour) - Color.green(pixel)) < 16
                && Math.abs(Color.blue(colour) - Color.blue(pixel)) < 16;
    }

    private CommonFragmentActivity openCategoryPage() {
        // Opens the category fragment directly by class name. Each call builds a fresh page, so it
        // reflects the current appMode and device capacity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra(CommonFragmentActivity.EXTRA_FRAGMENT, CameraAlbumCategoryFragment.class.getName());
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void cameraTabOpensTheCategoriesWithTheLatestFileOfEachAndTheirLists() throws Exception {
        cam.capability = "1001000000000"; // photos (snapshot digit 0) and parking (park-album digit 0) shown
        // In each folder with two files, the later file by both name and minute has a distinct
        // colour: red beats blue in Movie and magenta beats blue in Photo.
        put("DCIM/Movie", "20260101_100000_F.MP4", 0, Color.BLUE);
        put("DCIM/Movie", "20260101_100500_F.MP4", 5, Color.RED);
        put("DCIM/EMR", "20260101_100200_F.MP4", 2, Color.GREEN);
        put("DCIM/Park", "20260101_100300_F.MP4", 3, Color.YELLOW);
        put("DCIM/Photo", "20260101_100400_F.JPG", 4, Color.MAGENTA);
        put("DCIM/Photo", "20260101_100100_F.JPG", 1, Color.BLUE);
        // Connects before the home page is built so its camera tab already has a device.
        assertNotNull(DalterexSDK.getModule(CameraService.class).connectCurWifiDevice());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that setup posted before the album button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.FRAGLYT_Camera_Prev).findViewById(R.id.btn_camera_album).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        CameraAlbumCategoryFragment category = (CameraAlbumCategoryFragment) page.fragment;
        FragmentCameraAlbumCategoryBinding b = category.mBinding;
        // Waits until all four thumbnails show a bitmap, since they arrive after the page opens.
        waitFor(() -> shown(b.ivRecordThumb) != 0 && shown(b.ivEmergencyThumb) != 0
                && shown(b.ivParkingThumb) != 0 && shown(b.ivSnapshotThumb) != 0);
        // Red and magenta show that each two-file section uses its later file. Green and yellow
        // come from the only file in EMR and Park.
        assertTrue(near(Color.RED, shown(b.ivRecordThumb)));
        assertTrue(near(Color.GREEN, shown(b.ivEmergencyThumb)));
        assertTrue(near(Color.YELLOW, shown(b.ivParkingThumb)));
        assertTrue(near(Color.MAGENTA, shown(b.ivSnapshotThumb)));

        // Tapping the snapshot section starts the per-folder grid activity.
        b.clSnapshotFileContain.performClick();
        assertEquals(AlbumFileListByPositionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Loop recordings always; emergency unless sargo; parking and photos by the connected camera's capability. */
    @Test
    public void sectionsShownFollowTheModeAndTheConnectedCamera() throws Exception {
        // Keeps the connected device, whose capacity fields are changed below. The next page then
        // reads the new values without reconnecting.
        Device device = DalterexSDK.getModule(CameraService.class).connectCurWifiDevice();
        assertNotNull(device);
        // The stand-in's capability: park-album digit 0 (its own tab), snapshot digit 1 (none).
        FragmentCameraAlbumCategoryBinding b = ((CameraAlbumCategoryFragment) openCategoryPage().fragment).mBinding;
        // In the default mode, the loop, emergency and parking sections are shown and the snapshot
        // section is hidden.
        assertEquals(View.VISIBLE, b.clRecordFileContain.getVisibility());
        assertEquals(View.VISIBLE, b.clEmergencyFileContain.getVisibility());
        assertEquals(View.VISIBLE, b.clParkingFileContain.getVisibility());
        assertEquals(View.GONE, b.clSnapshotFileContain.getVisibility());

        // The two capacity fields are flipped and appMode changed, then a new page is opened.
        // Emergency hides in this mode, parking hides with cameraParkAlbum 1, and snapshot shows
        // with snapshot 0.
        device.capacity.cameraParkAlbum = 1;
        device.capacity.snapshot = 0;
        DalterexSDK.appMode = AppMode.sargo;
        b = ((CameraAlbumCategoryFragment) openCategoryPage().fragment).mBinding;
        assertEquals(View.VISIBLE, b.clRecordFileContain.getVisibility());
        assertEquals(View.GONE, b.clEmergencyFileContain.getVisibility());
        assertEquals(View.GONE, b.clParkingFileContain.getVisibility());
        assertEquals(View.VISIBLE, b.clSnapshotFileContain.getVisibility());
    }
}

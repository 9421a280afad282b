/*
 * Tests drive the camera photo viewer against a local camera that setUp starts over loopback Wi-Fi
 * and tearDown stops along with the SDK. Photos are written as small JPEG files into the camera's
 * media folder. The app then connects and fetches the camera's file list, and the test copies the
 * event list into tmpDownFileList, which the activity reads when it opens. Download and editing
 * are checked through a toast, the started intent and the local image DAO. Delete is confirmed
 * through the dialog, and the result is checked in the camera's folder.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.camera.CameraTestRig;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.DashCamStandIn;

/** The photo viewer pages through the camera's photos, downloads one into the local album, deletes one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteImagePagerActivityTest {
    private DashCamStandIn cam;

    @Before
    public void setUp() throws Exception {
        CameraTestRig.wifiAtLoopback();
        cam = CameraTestRig.startCam();
    }

    @After
    public void tearDown() {
        // cam is null if setUp failed before startCam returned, and stop would then throw and hide
        // the first error.
        if (cam != null) cam.stop();
        // Drops the connection and modules so the next test's setUp connects afresh.
        DalterexSDK.destroy();
    }

    private void putPhoto(String name) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A 32x24 bitmap encoded as JPEG at quality 90, so the file is a real decodable image;
        // folders are created before the write.
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        File f = new File(cam.mediaDir, "DCIM/Photo/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), jpg.toByteArray());
    }

    @Test
    public void pagesDownloadsAndDeletesCameraPhotos() throws Exception {
        putPhoto("20260101_100300_F.JPG");
        putPhoto("20260101_100400_F.JPG");
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        assertNotNull(cameras.connectCurWifiDevice());
        // The list has to be fetched after connecting, so that eventFileList holds both photos
        // before it is copied.
        cameras.deviceRouter.handleDeviceRemoteFileList(cameras.curConnectedDevice);
        RemoteResService remote = DalterexSDK.getModule(AlbumService.class).remoteResService;
        // As the camera's album grid hands the photos over.
        remote.tmpDownFileList.clear();
        remote.tmpDownFileList.addAll(remote.eventFileList);

        RemoteImagePagerActivity page = Robolectric.buildActivity(RemoteImagePagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemoteImagePagerActivity.class).putExtra("img_pos", 0))
                .setup().get();
        // At img_pos 0 the page shows the photo written second, whose name sorts later; item 1 is
        // the one written first.
        assertEquals("20260101_100400_F.JPG", page.currentImage.name);
        page.viewPager.setCurrentItem(1);
        assertEquals("20260101_100300_F.JPG", page.currentImage.name);

        TextView download = page.findViewById(R.id.tv_download);
        assertEquals(page.getString(R.string.album_download), download.getText().toString());
        // The download runs off the main thread, so the checks that follow have to wait for it.
        download.performClick();
        // The file is in place before it is recorded: wait for the page's word that the download is done.
        AccountServerRule.waitFor(() -> page.getString(R.string.donwload_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.currentImage.isDownloaded());
        assertTrue(new File(page.currentImage.localFile.getLocalUrl()).isFile());
        // The phone's copy can be edited.
        AccountServerRule.waitFor(() -> page.editButton.getVisibility() == View.VISIBLE);
        page.editButton.performClick();
        // The editor gets the phone copy's path inside an ImageEditIntentInfo under extra_data,
        // and the DAO row for that path shows that the download was recorded.
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(page.currentImage.localFile.getLocalUrl(),
                ((ImageEditIntentInfo) edit.getParcelableExtra("extra_data")).getSrcImagePath());
        assertNotNull(DalterexSDK.getModule(AlbumService.class).localResService.imageDao
                .findByLocalPath(page.currentImage.localFile.getLocalUrl()));

        remote.downloadKeeper.pauseAndWait(); // no thumbnail news while the delete runs
        page.findViewById(R.id.lip_delete).performClick();
        // The confirm button is reached by position: the content view's first child, its last
        // child row, then that row's last view. A change to the dialog's layout changes which view
        // gets clicked.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        synchronized (cam) { // the camera answers the delete once the page has laid out
            row.getChildAt(row.getChildCount() - 1).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Waits while keeping off the main looper, then checks that only the photo on item 1 left
        // the camera and the other photo is still there.
        AccountServerRule.waitOffLooper(() -> page.remoteFiles.size() == 1);
        assertEquals(1, page.remoteFiles.size());
        assertFalse(new File(cam.mediaDir, "DCIM/Photo/20260101_100300_F.JPG").exists());
        assertTrue(new File(cam.mediaDir, "DCIM/Photo/20260101_100400_F.JPG").exists());
    }
}

package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.netdev.model.CloudFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.IntentExtras;

/** The cloud album's photos and videos, paged, played, downloaded and deleted on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumPagerTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @After
    public void tearDown() {
        // Lets AlbumTestSupport undo the album state the downloads created, after every test.
        AlbumTestSupport.tearDown();
    }

    /** The server's cloud files as the app hands them to the pagers. */
    private List<CloudFile> cloudFiles() {
        // Copies only the fields the pagers read; org.json's opt getters give 0 or an empty string
        // for a missing key instead of throwing.
        List<CloudFile> list = new ArrayList<>();
        for (JSONObject json : rule.server.cloudFiles) {
            CloudFile file = new CloudFile();
            file.id = json.optLong("id");
            file.name = json.optString("name");
            file.type = json.optInt("type");
            file.size = json.optLong("size");
            file.remoteUrl = json.optString("url");
            file.remoteThumb = json.optString("thumb");
            list.add(file);
        }
        return list;
    }

    private Intent intent(Class<?> screen) {
        // img_pos 0 opens the screen on the first file, while IntentExtras carries the file list
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("img_pos", 0);
        IntentExtras.putExtra(intent, cloudFiles());
        return intent;
    }

    /** Presses the confirm button (the last one) of the dialog on screen. */
    private static void confirm() {
        // Walks from the content view to its first child, then to that root's last child (taken as
        // the button row), then to the row's last child. This works only while the dialog layout
        // keeps confirm last in its last row.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    @Test
    public void pagesDownloadsAndDeletesCloudPhotos() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 32 x 24 PNG is served so the image can be decoded; both cloud files get the same
        // bytes.
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        rule.server.addCloudFile("a.png", CloudFile.TYPE_IMAGE, png.toByteArray());
        rule.server.addCloudFile("b.png", CloudFile.TYPE_IMAGE, png.toByteArray());

        CloudImagePagerActivity page = Robolectric.buildActivity(CloudImagePagerActivity.class,
                intent(CloudImagePagerActivity.class)).setup().get();
        // Half a second of main-looper time lets the pager load and set its title before it is
        // read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The title is the name followed by (position/count), counting from 1, so the first of two
        // files reads a.png(1/2).
        assertEquals("a.png(1/2)", page.titleView.getText().toString());
        page.viewPager.setCurrentItem(1);
        assertEquals("b.png(2/2)", page.titleView.getText().toString());

        page.findViewById(R.id.tv_download).performClick();
        // The download finishes later, so localFile is polled until it is no longer null.
        AccountServerRule.waitFor(() -> page.cloudFile.localFile != null);
        assertNotNull(page.cloudFile.localFile);
        assertTrue(new File(page.cloudFile.getLocalUrl()).isFile());
        assertEquals(page.cloudFile.getLocalUrl(), page.cloudFile.localFile.getLocalUrl());

        page.findViewById(R.id.lip_delete).performClick();
        synchronized (rule.server) { // the delete is answered once the page has laid out
            confirm();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        AccountServerRule.waitOffLooper(() -> page.cloudFiles.size() == 1);
        assertEquals(1, rule.server.cloudFiles.size());
        assertEquals("a.png", rule.server.cloudFiles.get(0).optString("name"));
        // b.png, the page on screen, is the one deleted, so a.png is left alone and the counter
        // drops to (1/1).
        assertEquals("a.png(1/1)", page.titleView.getText().toString());
    }

    @Test
    public void playsDownloadsAndDeletesCloudVideos() throws Exception {
        // Each video is registered with the media player and metadata shadows at its remote URL as
        // 5000 ms long, so the player can prepare it from the server URL under Robolectric.
        for (String name : new String[]{"v1.mp4", "v2.mp4"}) {
            // The 2048 zero bytes only matter as file content for the download; playback under
            // Robolectric uses the shadow info registered below.
            String url = rule.server.addCloudFile(name, CloudFile.TYPE_VIDEO, new byte[2048]).optString("url");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 10));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        }
        // Read once here so the player's current path and the local download can be compared
        // against these URLs.
        List<CloudFile> files = cloudFiles();

        CloudVideoPlayerActivity player = Robolectric.buildActivity(CloudVideoPlayerActivity.class,
                intent(CloudVideoPlayerActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        if (!player.isNetworkAllowed) {
            confirm(); // not on an internet Wi-Fi: playing asks first
        }
        AccountServerRule.waitFor(() -> files.get(0).getRemoteUrl().equals(player.currentFilePath));
        assertEquals(files.get(0).getRemoteUrl(), player.currentFilePath);
        assertEquals("v1.mp4(1/2)", player.titleText.getText().toString());

        player.findViewById(R.id.btn_download).performClick();
        AccountServerRule.waitFor(() -> player.currentFile.localFile != null);
        assertTrue(new File(files.get(0).getLocalUrl()).isFile());
        assertNotNull(player.currentFile.localFile);

        player.findViewById(R.id.bt_delete).performClick();
        // Deleting the playing v1.mp4 must move the player on to v2.mp4, which the waits below
        // check by path and by title.
        confirm();
        AccountServerRule.waitFor(() -> player.cloudFiles.size() == 1);
        assertEquals(1, rule.server.cloudFiles.size());
        assertEquals("v2.mp4", rule.server.cloudFiles.get(0).optString("name"));
        AccountServerRule.waitFor(() -> files.get(1).getRemoteUrl().equals(player.currentFilePath));
        assertEquals("v2.mp4(1/1)", player.titleText.getText().toString());
    }
}

/*
 * Robolectric tests of the album tab, hosted in CommonFragmentActivity and chosen by its fragment
 * key. Files are seeded through AlbumTestSupport and loaded into the album before the tab opens.
 * The tab fills in off the main thread, so each test waits until its container or a count shows
 * up. Checks cover the count per kind, the preview rows and the intents their clicks start, the
 * empty page, and the VIP check on the home screen's cloud-drive icon. Reloads triggered by an
 * EventBus message are checked too. tearDown clears the VIP info on the shared ConfigMgr and the
 * album state, since both outlive a single test.
 */
package com.dalterex.app.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The album tab shows counts and previews of the album and opens the lists and viewers. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabFragmentTest {

    @After
    public void tearDown() {
        // ConfigMgr.appInfo is static, so a VIP grant left here would change the next test's pan
        // check.
        ConfigMgr.appInfo.vipPermissionInfo = null;
        AlbumTestSupport.tearDown();
    }

    private CommonFragmentActivity openTab() {
        // The string key picks which fragment CommonFragmentActivity hosts.
        Intent intent = new Intent().putExtra(CommonFragmentActivity.EXTRA_FRAGMENT, "fragment.album");
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        // The tab is only read once its content layout is visible, since it fills in after setup
        // returns.
        AlbumTestSupport.waitFor(() -> activity.findViewById(R.id.def_container_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Reads the text of the TextView with this id as a plain String.
     */
    private static String text(CommonFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsAndPreviewsAndOpensFiles() throws Exception {
        // The last argument is a kind passed to saveVideo; with these values the counts come out
        // as two videos (0), one locked file (1) and one audio file (10).
        AlbumTestSupport.saveVideo("2024_0101_100000.mp4", 1_000_000, 0);
        AlbumTestSupport.saveVideo("2024_0101_110000.mp4", 2_000_000, 0);
        AlbumTestSupport.saveVideo("2024_0101_120000_lock.mp4", 3_000_000, 1);
        AlbumTestSupport.saveVideo("voice.mp3", 4_000_000, 10);
        AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        AlbumTestSupport.saveImage("b.jpg", 2_000_000);
        // Loads the saved records into the album so the tab finds them when it opens.
        AlbumTestSupport.album().loadDbFiles();

        CommonFragmentActivity activity = openTab();
        assertEquals("(2)", text(activity, R.id.video_num_tv));
        assertEquals("(2)", text(activity, R.id.img_num_tv));
        assertEquals("(1)", text(activity, R.id.locked_num_tv));
        assertEquals("(1)", text(activity, R.id.audio_num_tv));
        // With any file present, the empty layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        ViewGroup videos = activity.findViewById(R.id.video_container);
        assertEquals(2, videos.getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.img_container)).getChildCount());

        // The first video preview starts the video player at position 0 with from set to 1.
        videos.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("from", 0));
        assertEquals(0, started.getIntExtra("img_pos", -1));

        ((ViewGroup) activity.findViewById(R.id.img_container)).getChildAt(1).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalImagePagerActivity.class.getName(), started.getComponent().getClassName());
        // Clicking the second image opens the pager with both image paths, not just the clicked
        // one.
        assertEquals(2, started.getStringArrayExtra("imgs_extr").length);

        activity.findViewById(R.id.more_img_layout).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), started.getComponent().getClassName());
        // The more-images row opens the album list on tab 1.
        assertEquals(1, started.getIntExtra("album_tab", -1));
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyPage() {
        // Only creates the album, with no files, so every count is zero.
        AlbumTestSupport.album();
        CommonFragmentActivity activity = openTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("(0)", text(activity, R.id.video_num_tv));
        // With no videos, the container's first child is an ImageView placeholder rather than a
        // preview.
        assertTrue(((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0) instanceof android.widget.ImageView);
    }

    /**
     * On the home screen's Album tab, the cloud-drive icon offers VIP to a user without the pan
     * function and opens the cloud-drive page for one with it.
     */
    @Test
    public void theCloudDriveIconNeedsTheVipPanFunction() {
        AlbumTestSupport.album();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 of the tab strip is the Album tab; idling lets the pager switch before the icon
        // is looked up.
        home.tabStrip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.viewPager.getCurrentItem());
        View pan = home.findViewById(R.id.ivBDPan);
        assertTrue(pan.isShown());
        pan.performClick();
        // With no vipPermissionInfo, the click shows the VIP toast and logs nothing under PanPage.
        assertEquals(pan.getContext().getString(R.string.hint_need_vip_member_ship), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("PanPage").isEmpty());

        VIPPermissionInfo vip = new VIPPermissionInfo();
        // A func list holding the VIP_PAN code is enough for the next click to get through, seen
        // as exactly one PanPage log entry.
        vip.func = Collections.singletonList(Func.VIP_PAN.code);
        ConfigMgr.appInfo.vipPermissionInfo = vip;
        pan.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("PanPage").size());
    }

    /**
     * A reload after the last pip file went shows the empty preview; one that ends after the
     * screen was left changes nothing.
     */
    @Test
    public void reloadsShowGonePipFilesAsEmptyAndEndQuietlyOnceTheScreenIsLeft() throws Exception {
        // Saved with kind 4, this file becomes the single pip entry.
        VBaseFile pip = AlbumTestSupport.saveVideo("2024_0101_100000.mp4", 1_000_000, 4);
        AlbumTestSupport.album().loadDbFiles();
        Intent intent = new Intent().putExtra(CommonFragmentActivity.EXTRA_FRAGMENT, "fragment.album");
        ActivityController<CommonFragmentActivity> controller = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup();
        CommonFragmentActivity activity = controller.get();
        AlbumTestSupport.waitFor(() -> "(1)".equals(text(activity, R.id.pip_num_tv)));
        ViewGroup pips = activity.findViewById(R.id.pip_container);
        // A real preview is not an ImageView; the placeholder is, as the check after the delete
        // shows.
        assertFalse(pips.getChildAt(0) instanceof ImageView);

        // The tab is not told of the delete until the message below makes it reload.
        AlbumTestSupport.album().deleteFile(pip.getLocalUrl(), 2);
        // Posting this message code makes the tab reload, so the count drops to (0) and the
        // placeholder returns.
        EventBus.getDefault().post(new AlbumEBusMsg(198921, null));
        AlbumTestSupport.waitFor(() -> "(0)".equals(text(activity, R.id.pip_num_tv)));
        assertTrue(pips.getChildAt(0) instanceof ImageView);

        // The screen is left while the reload's result waits for the main thread.
        EventBus.getDefault().post(new AlbumEBusMsg(198921, null));
        // Polls, for up to 60 seconds, until the reload's background work has posted to the main
        // looper, so its result is pending when the page is destroyed.
        for (long end = System.currentTimeMillis() + 60_000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Destroys the page before that pending work runs; idling afterwards delivers it to a
        // destroyed screen, and the test passes only if that throws nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }
}

/*
 * Tests run against the local account server from AccountServerRule, whose links list each test
 * fills before the app starts. startHome goes through the launcher with the intro flag set and
 * builds the home from the launcher's started intent. A first start fetches and stores the links,
 * and the test waits for the server's answered log to show that fetch. A second start shows the
 * type-9 dialog from the stored links. tapLockedEffect opens the video editor on a generated video
 * and track with one added template and taps through to its effect, and tearDown clears album
 * state through AlbumTestSupport.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.core.modules.account.AccountServerRule.ALICE;
import static com.dalterex.app.core.modules.account.AccountServerRule.ALICE_PW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.base.model.VideoEditIntentInfo;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.device.track.TrackTestData;
import com.dalterex.app.ui.widget.dialogs.CommonActivityDialog;
import com.dalterex.web.core.webview.CommonWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import templatemodel.TemplateItem;
import templates.TemplateManager;

/**
 * The app fetches the server's links when it starts and stores them; the next home shows the type-9
 * dialog, whose picture opens the common web page, and the video editor's locked effect offers the type-1 link.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinksTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    /** The app's start once the intro was seen: the launcher opens the home. */
    private static MainActivity startHome() {
        // The flag is stored before the launcher is built so that it starts the home; the home is
        // built from that exact intent so any extras carry over.
        SettingsStore.put(LauncherActivity.KEY_INTRO_SHOWN, Boolean.TRUE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    private void login() {
        User u = new User();
        u.username = ALICE;
        u.password = ALICE_PW;
        // Logs in as the rule's test user; a result other than 0 fails the test.
        assertEquals(0, rule.account().userNao.login(u, null));
    }

    /**
     * The first CommonActivityDialog among the home's fragments, or null if none is showing.
     */
    private static CommonActivityDialog activityDialog(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonActivityDialog) return (CommonActivityDialog) f;
        }
        return null;
    }

    /**
     * The video editor on a video with a track, an online template holding only the VIP effect "night": the template
     * entry opens the panel, where the effect starts on, so the first tap turns it off and the second asks to turn it on.
     */
    private static VideoEditActivity tapLockedEffect() throws Exception {
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "2024_0512_090000_001.mp4", 6);
        EditTestMedia.track(video);
        TemplateItem night = new TemplateItem();
        night.id = "night";
        night.type = 1;
        night.names = Map.of("en", "Night");
        night.effectConfig = "night";
        // Added to the manager's list before the editor opens, so the editor can offer it.
        TemplateManager.getInstance().getTemplates().add(night);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                        .putExtra("extra_data", new VideoEditIntentInfo(0, video.getPath(), 6000, 6000, 60000))).setup().get();
        // Playing reports the track, which offers the templates (the player starts 200 ms after the editor shows).
        for (long end = System.currentTimeMillis() + 60_000; editor.templateAdapter == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, editor.templateEntry.getVisibility());
        editor.templateEntry.performClick();
        assertEquals(View.VISIBLE, editor.templatePanel.getVisibility());
        EditTestMedia.tap(editor.templateList, 2);
        EditTestMedia.tap(editor.effectList, 0);
        EditTestMedia.tap(editor.effectList, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void theServersLinksReachTheHomeDialogAndTheLockedEffect() throws Exception {
        String promo = rule.server.getBaseUrl() + "promo.html";
        // The type-9 link carries its dialog settings as a JSON string in content, next to the
        // page URL.
        rule.server.links.add(new JSONObject().put("type", 9).put("url", promo)
                .put("content", "{\"openas\":1001,\"version\":1,\"count\":1,\"w\":0.8,\"h\":1.0}"));
        rule.server.links.add(new JSONObject().put("type", 1).put("url", rule.server.getBaseUrl() + "vip.html"));
        startHome();
        // The answered log entry shows that the first start's link fetch was served before login
        // changes the session.
        AccountServerRule.waitFor(() -> rule.server.answered.contains("res/links 0"));
        login();

        MainActivity home = startHome();
        AccountServerRule.waitFor(() -> activityDialog(home) != null);
        View picture = activityDialog(home).imageView;
        // A single ACTION_UP at (10, 10) on the picture opens the web page, and web_url must be
        // the type-9 link's URL.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(promo, web.getStringExtra("web_url"));

        VideoEditActivity editor = tapLockedEffect();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer's button is found by its text; tapping it starts an intent whose data is the
        // type-1 link.
        View open = TrackTestData.findText(offer.getWindow().getDecorView(), editor.getString(2131821177));
        open.performClick();
        assertEquals(rule.server.getBaseUrl() + "vip.html", shadowOf(editor).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoLinksOnTheServerNothingIsShown() throws Exception {
        // Here login comes before the first start, the reverse of the other test, and the server
        // has no links to return.
        login();
        startHome();
        AccountServerRule.waitFor(() -> rule.server.answered.contains("res/links 0"));
        MainActivity home = startHome();
        AccountServerRule.waitFor(() -> true);
        assertNull(activityDialog(home));

        VideoEditActivity editor = tapLockedEffect();
        assertNull(ShadowDialog.getLatestDialog());
        // With no type-1 link no offer dialog appears, and no effect item is enabled.
        assertEquals(0, editor.effectItems.stream().filter(e -> e.enabled).count());
    }
}

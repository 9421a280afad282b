/*
 * Drives VideoShareActivity under Robolectric, starting with a package-manager entry that gives
 * the page one outside share target. A generated video file and its length then go in through the
 * launch intent. The first test lets the main looper run so playback starts. It then checks that
 * the share list holds that target followed by the system share entry, and clicks both rows to
 * read the intents they start. The second test checks that a null path or a zero length leaves the
 * page finishing right after setup.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The share page of an exported video: it plays in a loop and hands the file to the chosen target. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {

    /**
     * Puts the path and length extras on the launch intent and runs setup(), which takes the page
     * through create, start and resume, so callers get a page that has already read its extras.
     */
    private static ActivityController<VideoShareActivity> open(String path, long duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class)
                .putExtra(VideoShareActivity.KEY_SHARE_VIDEO_PATH, path)
                .putExtra(VideoShareActivity.KEY_VIDEO_DURATION, duration);
        return Robolectric.buildActivity(VideoShareActivity.class, intent).setup();
    }

    /**
     * Registers one exported activity with Robolectric's package manager that accepts ACTION_SEND,
     * the DEFAULT category and any video MIME type, so a query for video share targets finds this
     * component, labelled Chat.
     */
    private static void installVideoApp() {
        ComponentName component = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        ActivityInfo info = new ActivityInfo();
        info.packageName = component.getPackageName();
        info.name = component.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        info.nonLocalizedLabel = "Chat";
        info.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType throws a checked exception on a malformed type; it is rethrown as an
        // AssertionError so the helper needs no throws clause.
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // Without this filter the activity is known to the package manager but matches no
        // ACTION_SEND query.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void exportedVideoLoopsAndIsHandedToTheChosenTarget() throws Exception {
        // The target is installed before the page opens so it can appear in the share list read
        // below.
        installVideoApp();
        // Writes a 12-second test video into the user video folder; the 12000 passed to open() is
        // that length in milliseconds.
        File video = EditTestMedia.video(new File(StorageMgr.USER_VIDEO_PATH), "EDIT_20240506_120000_12s.mp4", 12);
        ActivityController<VideoShareActivity> controller = open(video.getAbsolutePath(), 12000);
        VideoShareActivity activity = controller.get();
        // Advances the paused main looper by 300 ms so posted playback work runs before isPlaying
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(activity.playerLayout.getMediaPlayer().isPlaying());
        assertEquals(video.getAbsolutePath(), activity.playerLayout.getMediaPlayer().getPath());

        RecyclerView list = activity.findViewById(R.id.shareRecyclerView);
        // Two rows: the installed target at index 0, then the system share entry at index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chat", activity.shareItems.get(0).name);
        assertEquals(activity.getString(R.string.ui_share_sys), activity.shareItems.get(1).name);

        // RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the target row starts ACTION_SEND addressed to its package with the file as
        // EXTRA_STREAM; only the URI's end is compared, because the test checks the file name and
        // not the URI's form.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertTrue(stream.toString().endsWith(video.getName()));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", inner.getType());
        // Takes the page through pause, stop and destroy so its teardown also runs inside the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAVideoOrItsLengthThePageCloses() {
        // A null path makes the page finish during setup, so it is already finishing when get()
        // returns.
        assertTrue(open(null, 5000).get().isFinishing());
        File missingLength = new File(StorageMgr.USER_VIDEO_PATH, "x.mp4");
        // Here the path is present but the length is 0, which also closes the page; the file is
        // never written for this case.
        assertTrue(open(missingLength.getAbsolutePath(), 0).get().isFinishing());
    }
}

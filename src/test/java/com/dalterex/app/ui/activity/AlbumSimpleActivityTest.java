/*
 * Drives the video picker under Robolectric against an album that AlbumTestSupport fills before
 * each test and clears after it. One test saves an mp4, a mov and a jpg. It polls until the list
 * has rows, checks that exactly one row is shown, and taps that row's thumbnail. It then reads the
 * result code and the path and duration extras from the shadow activity. The other test taps the
 * right-hand title action and expects a cancelled, finishing activity.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The file picker lists the album's mp4/ts videos and returns the picked path and duration. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSimpleActivityTest {

    @After
    public void tearDown() {
        // Runs after every test so AlbumTestSupport can undo what saveVideo, saveImage and album()
        // set up.
        AlbumTestSupport.tearDown();
    }

    @Test
    public void returnsThePickedVideoWithItsDurationInMs() throws Exception {
        // Of the three files saved here only this mp4 is expected in the list; the .mov and the
        // .jpg must be left out, which the count of 1 below checks.
        VBaseFile mp4 = AlbumTestSupport.saveVideo("2024_0101_100000.mp4", 2_000_000, 0);
        AlbumTestSupport.saveVideo("2024_0101_090000.mov", 1_000_000, 0);
        AlbumTestSupport.saveImage("a.jpg", 3_000_000);

        AlbumSimpleActivity activity = Robolectric.buildActivity(AlbumSimpleActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.vrvList);
        // The adapter may fill after setup returns, so its count is polled before it is asserted;
        // asserting at once could see 0.
        AlbumTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and a layout the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition(0) would give null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viv_thumb).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(mp4.getLocalUrl(), shadow.getResultIntent().getStringExtra("path"));
        // The duration extra is a long in milliseconds; 0L is the default when the extra is
        // absent, so a missing extra fails here.
        assertEquals(5000L, shadow.getResultIntent().getLongExtra("duration", 0L));
    }

    @Test
    public void theDoneActionClosesWithoutAFile() {
        AlbumTestSupport.album();
        AlbumSimpleActivity activity = Robolectric.buildActivity(AlbumSimpleActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.vtvRight).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}

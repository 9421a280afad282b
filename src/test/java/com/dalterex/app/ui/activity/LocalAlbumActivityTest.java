/*
 * Opens LocalAlbumActivity on "album_tab" 1 with two images and one video in the album. It checks
 * that only the two images are listed, that tapping the first starts LocalImagePagerActivity with
 * both paths, and that switchTab(0) shows the single video.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "more" list of one category (app/local_album) lists its files and opens them. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    @Test
    public void listsTheTabsFilesAndOpensThem() throws Exception {
        AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        AlbumTestSupport.saveImage("b.jpg", 2_000_000);
        AlbumTestSupport.saveVideo("2024_0101_100000.mp4", 3_000_000, 0);

        // With two images and one video saved, tab 1 is the one holding the images.
        Intent intent = new Intent().putExtra("album_tab", 1);
        LocalAlbumActivity activity = Robolectric.buildActivity(LocalAlbumActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.album_list);
        AlbumTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Robolectric does not lay out views on its own; measuring and laying out creates the view
        // holder clicked below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalImagePagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getStringArrayExtra("imgs_extr").length);

        activity.switchTab(0);
        // Switching tabs refills the list, so the wait polls until tab 0's layout reports files.
        AlbumTestSupport.waitFor(() -> list.getAdapter() != null && activity.albumLayouts.get(0).getFileCount() > 0);
        assertEquals(1, activity.albumLayouts.get(0).getFileCount());
    }
}

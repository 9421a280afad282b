/*
 * Tests LocalImagePagerActivity, opened on two album pictures (b, then a, with "from" 1) or, in
 * the edit test, through the album tab's own click. The title reads name(position/count) and
 * follows viewPager, and the thumbnailList strip holds one entry per picture. The buttons under
 * test are lip_delete with its confirm dialog, lip_edit, which starts ImageEditActivity on the
 * picture at currentIndex, and lip_open and lip_share, which start the system viewer and a share
 * chooser.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The picture viewer pages through pictures; delete, open, share; the thumbnail strip. */
@RunWith(RobolectricTestRunner.class)
public class LocalImagePagerActivityTest {
    private VBaseFile a;
    private VBaseFile b;

    @Before
    public void setUp() throws Exception {
        // Each test starts from two freshly saved pictures; tearDown resets the album afterwards.
        a = AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        b = AlbumTestSupport.saveImage("b.jpg", 2_000_000);
    }

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    private LocalImagePagerActivity open(int position) {
        Intent intent = new Intent().putExtra("imgs_extr", new String[]{b.getLocalUrl(), a.getLocalUrl()})
                .putExtra("img_pos", position).putExtra("from", 1);
        LocalImagePagerActivity activity = Robolectric.buildActivity(LocalImagePagerActivity.class, intent).setup().get();
        // Waits until the title is set and the strip has both thumbnails, since these are filled
        // after setup returns.
        AlbumTestSupport.waitFor(() -> !title(activity).isEmpty() && activity.thumbnailList.getAdapter() != null
                && activity.thumbnailList.getAdapter().getItemCount() == 2);
        return activity;
    }

    private static String title(LocalImagePagerActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_index)).getText().toString();
    }

    @Test
    public void pagesAndDeletesPictures() {
        // Position 1 is a, second in the list, so the title reads "a.jpg(2/2)".
        LocalImagePagerActivity activity = open(1);
        assertEquals("a.jpg(2/2)", title(activity));
        assertEquals(2, activity.thumbnailList.getAdapter().getItemCount());
        // Paging to 0 switches the title to b.
        activity.viewPager.setCurrentItem(0);
        assertEquals("b.jpg(1/2)", title(activity));

        activity.findViewById(R.id.lip_delete).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The dialog's last child is its button row, and the last button there confirms.
        ViewGroup row = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();

        assertFalse(new File(b.getLocalUrl()).exists());
        assertTrue(new File(a.getLocalUrl()).exists());
        // Only a is left, renumbered 1/1; the album query below also returns a single entry.
        assertEquals("a.jpg(1/1)", title(activity));
        assertEquals(1, AlbumTestSupport.album().queryResTopSizeExist(4, 1).size());
    }

    @Test
    @Config(shadows = {ShadowGPUImageView.class, ShadowGPUImageView.ShadowGPUImage.class},
            instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void editOpensTheEditorOnThePictureShown() {
        // Loads the saved files into the album so its tab shows both pictures.
        AlbumTestSupport.album().loadDbFiles();
        CommonFragmentActivity tab = Robolectric.buildActivity(CommonFragmentActivity.class,
                new Intent().putExtra(CommonFragmentActivity.EXTRA_FRAGMENT, "fragment.album")).setup().get();
        ViewGroup images = tab.findViewById(R.id.img_container);
        AlbumTestSupport.waitFor(() -> images.getChildCount() == 2);
        // Clicks the album tab's second thumbnail; the viewer is built from the intent that click
        // started.
        images.getChildAt(1).performClick();
        LocalImagePagerActivity viewer = Robolectric.buildActivity(LocalImagePagerActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // Records the picture on screen so the editor's srcPath can be compared with it.
        String shown = viewer.fileUrls.get(viewer.currentIndex);

        viewer.findViewById(R.id.lip_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        assertEquals(shown, editor.srcPath);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void opensAndSharesThePicture() {
        LocalImagePagerActivity activity = open(0);
        // lip_open hands the picture to another app with ACTION_VIEW and type image/jpeg.
        activity.findViewById(R.id.lip_open).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());

        activity.findViewById(R.id.lip_share).performClick();
        // Sharing starts a chooser; the real ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
    }
}

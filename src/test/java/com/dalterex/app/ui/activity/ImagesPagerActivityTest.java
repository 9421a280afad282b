/*
 * Checks ImagesPagerActivity against album files saved by AlbumTestSupport. The path list arrives
 * under "imgs_extr", the optional "img_pos" picks the starting picture, and the tv_index title
 * reads name(position/count). Deletion goes through the confirm dialog opened by fl_left, which
 * deleteShownPicture presses, and tests poll getPaths() rather than asserting right after the
 * click.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VBaseFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The older viewer: the title follows the start picture; delete removes the picture. */
@RunWith(RobolectricTestRunner.class)
public class ImagesPagerActivityTest {

    @After
    public void tearDown() {
        AlbumTestSupport.tearDown();
    }

    @Test
    public void showsTheStartPictureAndDeletesIt() throws Exception {
        VBaseFile a = AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        VBaseFile b = AlbumTestSupport.saveImage("b.jpg", 2_000_000);
        // b is listed first, so "img_pos" 1 starts on a, giving "a.jpg(2/2)".
        Intent intent = new Intent().putExtra("imgs_extr", new String[]{b.getLocalUrl(), a.getLocalUrl()})
                .putExtra("img_pos", 1);
        ImagesPagerActivity activity = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_index);
        AlbumTestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals("a.jpg(2/2)", title.getText().toString());

        deleteShownPicture(activity);
        // The wait ends once a leaves the list; b is then renumbered as "b.jpg(1/1)".
        AlbumTestSupport.waitFor(() -> activity.getPaths().size() == 1);

        assertFalse(new File(a.getLocalUrl()).exists());
        assertEquals(1, activity.getPaths().size());
        assertEquals("b.jpg(1/1)", title.getText().toString());
    }

    /** Deleting the first picture shows the next one; deleting the only one left closes the viewer. */
    @Test
    public void deletingKeepsTheTitleOnTheShownPictureAndTheLastDeleteCloses() throws Exception {
        VBaseFile a = AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        VBaseFile b = AlbumTestSupport.saveImage("b.jpg", 2_000_000);
        // There is no "img_pos", so the viewer starts on the first path, b.
        Intent intent = new Intent().putExtra("imgs_extr", new String[]{b.getLocalUrl(), a.getLocalUrl()});
        ImagesPagerActivity activity = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_index);

        deleteShownPicture(activity);
        AlbumTestSupport.waitFor(() -> activity.getPaths().size() == 1);
        // Deleting b moves the title to a, now the only picture.
        assertEquals("a.jpg(1/1)", title.getText().toString());

        deleteShownPicture(activity);
        AlbumTestSupport.waitFor(() -> activity.getPaths().isEmpty());
        assertFalse(new File(a.getLocalUrl()).exists());
        // Deleting the last picture empties the list and finishes the viewer.
        assertTrue(activity.isFinishing());
    }

    /** The share list that was open when the screen is rebuilt closes instead of crashing it. */
    @Test
    public void anOpenShareListIsClosedWhenTheScreenIsRebuilt() throws Exception {
        VBaseFile a = AlbumTestSupport.saveImage("a.jpg", 1_000_000);
        Intent intent = new Intent().putExtra("imgs_extr", new String[]{a.getLocalUrl()});
        ActivityController<ImagesPagerActivity> controller = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup();
        // fl_share adds the share list as a fragment; the wait confirms it is showing before the
        // rebuild.
        controller.get().findViewById(R.id.fl_share).performClick();
        AlbumTestSupport.waitFor(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());

        // recreate destroys and rebuilds the activity; afterwards no fragment is restored and the
        // viewer is still open.
        controller.recreate();
        AlbumTestSupport.waitFor(() -> controller.get().getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(controller.get().isFinishing());
    }

    private static void deleteShownPicture(ImagesPagerActivity activity) {
        // Opens the delete dialog for the picture on screen.
        activity.findViewById(R.id.fl_left).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Assumes the dialog's last child is its button row and that the row's last button
        // confirms.
        ViewGroup row = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }
}

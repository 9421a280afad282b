/*
 * Drives the photo editor, and the GPS assistant's dashboard flow that ends in it, under
 * Robolectric with the GPU image view replaced by ShadowGPUImageView so that previews can be read
 * back. Most tests write photos with EditTestMedia and open ImageEditActivity through open or
 * through the pages that launch it. They poll with AlbumTestSupport or AccountServerRule because
 * decoding, saving and task updates finish off the UI thread. Editing tests read history,
 * historyIndex, historyEnd and currentStep directly, while AI tests collect every status the view
 * model's task result publishes. controller holds the opened editor so tearDown can shut it down
 * before the album is reset.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.album.AlbumTestSupport;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.base.model.ImageEditIntentInfo;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.skin.model.AiTaskInfo;
import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;
import com.dalterex.app.phone.track.GPSSportRecordActivity;
import com.dalterex.app.widget.pop.ImgAiEditLoadingPopup;
import com.dalterex.base.ui.activity.CommonFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import aitask.AiTaskState;
import data.Result;
import exif.ExifUtils;
import location.GeoLocation;

/** The photo editor: filter, crop to a ratio, undo/redo, save into the album; the AI task states. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGPUImageView.class, ShadowGPUImageView.ShadowGPUImage.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageEditActivityTest {
    // Fake account server; the AI tests read its recorded tasks, and the GPS test edits its
    // template list and waits on what it has answered.
    @Rule
    public final AccountServerRule account = new AccountServerRule();
    // Set by open or by the GPS test; it stays null in tests that never open an editor, hence the
    // check in tearDown.
    private ActivityController<ImageEditActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AlbumTestSupport.tearDown();
    }

    // Passes one ImageEditIntentInfo under "extra_data" with the photo's absolute path, the launch
    // type and an optional template, and returns only once the first preview is drawn.
    private ImageEditActivity open(File photo, int launchType, AiTemplateInfo template) {
        Intent intent = new Intent().putExtra("extra_data",
                new ImageEditIntentInfo(photo.getAbsolutePath(), launchType, template));
        controller = Robolectric.buildActivity(ImageEditActivity.class, intent.setClassName(
                "com.dalterex.app", ImageEditActivity.class.getName())).setup();
        // setup() returns before the background decode ends, so without this wait clicks could hit
        // an empty preview.
        AlbumTestSupport.waitFor(() -> previewShown(controller.get()));
        return controller.get();
    }

    /** The preview shows the picture it decodes off the UI thread (the crop view in crop mode). */
    private static boolean previewShown(ImageEditActivity activity) {
        // In crop mode the crop rect stays empty until the bitmap is set; in the other modes the
        // shadow's capture is null until the filter view has an image.
        return activity.mode == 2 ? !activity.cropView.getCropRect().isEmpty()
                : ((ShadowGPUImageView) Shadow.extract(activity.filterPreview)).capture() != null;
    }

    private static void tapOption(ImageEditActivity activity, int position) {
        EditTestMedia.tap(activity.findViewById(R.id.rv_list), position);
    }

    @Test
    public void filterCropUndoRedoAndSaveLandsInAlbumWithTheLocation() throws Exception {
        AlbumTestSupport.album();
        // A 400x300 photo with a GPS position; the last assertions check that this position
        // survives into the saved copy.
        File photo = EditTestMedia.photo(new File(StorageMgr.USER_IMG_PATH), "IMG_20240506_120000.jpg", 400, 300,
                47.3769, 8.5417);
        EditTestMedia.photo(new File(StorageMgr.USER_IMG_PATH), "IMG_20240507_090000.jpg", 300, 400, null, null);
        // Launch type 0 without a template is plain editing, where confirm saves instead of
        // submitting an AI task.
        ImageEditActivity activity = open(photo, 0, null);

        // Each tool follows the same order: enter it, wait for its preview, pick an option, then
        // save, which appends one history step.
        activity.findViewById(R.id.filter_button).performClick();
        AlbumTestSupport.waitFor(() -> previewShown(activity));
        tapOption(activity, 1);
        activity.findViewById(R.id.option_save_button).performClick();
        // The original picture is step 0, so one saved filter makes two entries.
        AlbumTestSupport.waitFor(() -> activity.history.size() == 2);
        assertEquals(2, activity.history.size());
        assertEquals(1, activity.currentStep.type);

        activity.findViewById(R.id.crop_button).performClick();
        AlbumTestSupport.waitFor(() -> previewShown(activity));
        // Cropping 400x300 to 1:1 keeps the shorter side, giving 300x300.
        tapOption(activity, 1); // "1:1"
        activity.findViewById(R.id.option_save_button).performClick();
        AlbumTestSupport.waitFor(() -> activity.history.size() == 3);
        assertEquals(3, activity.history.size());
        Bitmap cropped = BitmapFactory.decodeFile(activity.currentStep.path);
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // Undo moves historyIndex from the crop (2) to the filter (1) and redo moves it back to 2;
        // the list keeps its three entries throughout.
        activity.findViewById(R.id.undo_button).performClick();
        assertEquals(1, activity.historyIndex);
        activity.findViewById(R.id.redo_button).performClick();
        assertEquals(2, activity.historyIndex);

        // Confirm writes the current step out, adds it to the album and finishes with its path as
        // the result.
        activity.findViewById(R.id.confirm_text).performClick();
        AlbumTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("key_save_image_path");
        assertNotNull(saved);
        assertTrue(new File(saved).exists());
        VImage record = AlbumTestSupport.album().imageDao.findByLocalPath(saved);
        assertNotNull(record);
        // The location is read from the saved file's EXIF, so the source photo's GPS tags must
        // carry over; 0.001 degrees allows for rounding.
        GeoLocation location = ExifUtils.readLocation(saved);
        assertNotNull(location);
        assertEquals(47.3769, location.latitude, 0.001);
        assertEquals(8.5417, location.longitude, 0.001);
    }

    @Test
    public void undoAfterUndoDropsTheRedoStepsWhenANewStepIsAdded() throws Exception {
        File photo = EditTestMedia.photo(new File(StorageMgr.USER_IMG_PATH), "IMG_20240508_080000.jpg", 200, 100, null,
                null);
        ImageEditActivity activity = open(photo, 0, null);
        for (int filter = 1; filter <= 2; filter++) {
            activity.findViewById(R.id.filter_button).performClick();
            AlbumTestSupport.waitFor(() -> previewShown(activity));
            tapOption(activity, filter);
            activity.findViewById(R.id.option_save_button).performClick();
            // Lambdas may only capture effectively final locals, so the counter is copied;
            // historyEnd reaches 1 after the first save, then 2.
            int steps = filter;
            AlbumTestSupport.waitFor(() -> activity.historyEnd == steps);
        }
        assertEquals(2, activity.historyEnd);
        // Two undos reach the original at 0; the third shows that undo stops there.
        activity.findViewById(R.id.undo_button).performClick();
        activity.findViewById(R.id.undo_button).performClick();
        activity.findViewById(R.id.undo_button).performClick();
        assertEquals(0, activity.historyIndex);

        // Saving a new step here drops the two filter steps after index 0 and replaces them with
        // the crop.
        activity.findViewById(R.id.crop_button).performClick();
        AlbumTestSupport.waitFor(() -> previewShown(activity));
        tapOption(activity, 2); // "4:3" of 200x100 -> 133x100
        activity.findViewById(R.id.option_save_button).performClick();
        // Two entries, original plus crop, not four: the redo steps were discarded.
        AlbumTestSupport.waitFor(() -> activity.history.size() == 2);
        assertEquals(2, activity.history.size());
        assertEquals(1, activity.historyIndex);
        // 4:3 on 200x100 keeps height 100 and gives width 100*4/3=133.3, so the delta of 1 absorbs
        // the rounding.
        assertEquals(133, activity.currentStep.cropOption.width, 1);
        assertEquals(100, activity.currentStep.cropOption.height);
        // Nothing lies past the crop any more, so redo leaves the index at 1.
        activity.findViewById(R.id.redo_button).performClick();
        assertEquals(1, activity.historyIndex);
    }

    /** Opens the editor for a template, confirms, and gives the task states the editor was shown, up to the last. */
    private List<Integer> runAiTask(String templateId, int last) throws Exception {
        File photo = EditTestMedia.photo(new File(StorageMgr.USER_IMG_PATH), "IMG_20240509_100000.jpg", 120, 90, null,
                null);
        // Only the id is set; the fake server's answer for that id decides whether the task runs
        // to done or is refused.
        AiTemplateInfo template = new AiTemplateInfo();
        template.id = templateId;
        ImageEditActivity activity = open(photo, 1, template);
        List<Integer> states = new ArrayList<>();
        // Registered before confirm so the first status is not missed; statuses are appended in
        // order, repeats included.
        activity.viewModel.getTaskResult().observeForever(r -> states.add(((AiTaskState) r.getData()).getStatus()));
        activity.findViewById(R.id.confirm_text).performClick();
        // Up to four rounds of waiting, ending early once the last expected status arrives; the
        // caller then compares the whole list.
        for (int i = 0; i < 4 && !states.contains(last); i++) {
            AccountServerRule.waitFor(() -> states.contains(last));
        }
        return states;
    }

    @Test
    public void aiTemplatePathSubmitsThePhotoAndFollowsTheTaskToTheEnd() throws Exception {
        // Submitting, uploading, submitted, queued (one ahead), processing, done.
        assertEquals(List.of(0, 1, 2, 3, 3, 6), runAiTask("dashboard_1", 6));
        ImageEditActivity activity = controller.get();
        // After done the popup reference is cleared and, unlike the refused case, the editor stays
        // open.
        assertEquals(null, activity.loadingPopup);
        assertFalse(activity.isFinishing());
        // The server keeps each task as JSON; its "url" is fetched to show that the photo itself
        // was uploaded at its 120 px width.
        JSONObject task = account.server.aiTasks.values().iterator().next();
        try (InputStream in = new URL(task.getString("url")).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(120, sent.getWidth());
        }
    }

    /**
     * The GPS assistant's dashboard-template button opens fragment.magic_sky, whose picked photo the
     * editor submits to that template, following the task to done; with no dashboard template the button does nothing.
     */
    @Test
    public void theGpsAssistantsDashboardTemplateIsAppliedToAPhotoPickedOnItsPage() throws Exception {
        AlbumTestSupport.saveImage("IMG_20240511_100000.jpg", 3_000_000);
        // Without the dashboard template, the first tap must start nothing.
        JSONObject dashboard = account.server.aiTemplates.remove(0);
        GPSSportRecordActivity gps = Robolectric.buildActivity(GPSSportRecordActivity.class).setup().get();
        View button = gps.findViewById(R.id.iv_dashboard_tpl);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Waits for the server's log of answered requests so the check below runs after the
        // button's lookup completes.
        AccountServerRule.waitFor(() -> account.server.answered.contains("ai/templates 0"));
        assertEquals(null, shadowOf(gps).getNextStartedActivity());

        account.server.aiTemplates.add(dashboard);
        button.performClick();
        // peek leaves the intent queued for getNextStartedActivity below.
        AccountServerRule.waitFor(() -> shadowOf(gps).peekNextStartedActivity() != null);
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(gps).getNextStartedActivity()).setup().get();
        assertEquals("Dashboard", page.getTitle().toString());
        page.fragment.requireView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        AlbumSimpleActivity album = Robolectric.buildActivity(AlbumSimpleActivity.class, pick.intent).setup().get();
        RecyclerView list = album.findViewById(R.id.vrvList);
        AlbumTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay out views itself, so the list is measured and laid out by hand
        // to create the view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viv_thumb).performClick();
        // Hands the picker's result back to the page, then idles the main looper so the page can
        // start the editor.
        shadowOf(page).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        controller = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        ImageEditActivity editor = controller.get();
        AlbumTestSupport.waitFor(() -> previewShown(editor));
        assertEquals(editor.getString(R.string.common_done), editor.confirmText.getText().toString());
        List<Integer> states = new ArrayList<>();
        // Attached before confirm, as in runAiTask, so status 0 is caught.
        editor.viewModel.getTaskResult().observeForever(r -> states.add(((AiTaskState) r.getData()).getStatus()));
        editor.findViewById(R.id.confirm_text).performClick();
        AccountServerRule.waitFor(() -> states.contains(6));
        assertEquals(List.of(0, 1, 2, 3, 3, 6), states);
        assertEquals("dashboard_1", editor.intentInfo.getAiTemplateInfo().id);
    }

    @Test
    public void aiTaskTheServerRefusesEndsInTheErrorAndClosesTheEditor() throws Exception {
        // A refused task goes from the first two statuses straight to 5.
        assertEquals(List.of(0, 1, 5), runAiTask("cartoon", 5));
        // Advances the clock two seconds so the editor's delayed close can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void taskStatesUpdateThePopup() throws Exception {
        File photo = EditTestMedia.photo(new File(StorageMgr.USER_IMG_PATH), "IMG_20240510_100000.jpg", 120, 90, null,
                null);
        ImageEditActivity activity = open(photo, 1, null);
        // The first state creates the popup; that one object is checked through every later state.
        activity.onAiTaskStateChanged(new Result(new AiTaskState(0, 0, null)));
        ImgAiEditLoadingPopup popup = activity.loadingPopup;
        TextView title = popup.findViewById(R.id.tv_title);
        View later = popup.findViewById(R.id.tv_view_later);
        assertEquals(activity.getString(R.string.ai_task_submitting), title.getText().toString());
        assertEquals(View.GONE, later.getVisibility());

        // Progress 40 appends "40%" to the uploading text, while progress 0 shows the bare text.
        activity.onAiTaskStateChanged(new Result(new AiTaskState(1, 40, null)));
        assertEquals(activity.getString(R.string.ai_task_uploading) + "40%", title.getText().toString());
        activity.onAiTaskStateChanged(new Result(new AiTaskState(1, 0, null)));
        assertEquals(activity.getString(R.string.ai_task_uploading), title.getText().toString());

        // The queue count comes from lineupNum; while the task is queued, the "view later" option
        // appears.
        AiTaskInfo queued = new AiTaskInfo();
        queued.lineupNum = 3;
        activity.onAiTaskStateChanged(new Result(new AiTaskState(3, 0, queued)));
        TextView desc = popup.findViewById(R.id.tv_desc);
        assertEquals("3 tasks ahead of yours", desc.getText().toString());
        assertEquals(View.VISIBLE, later.getVisibility());

        // State 3 without task info changes nothing.
        activity.onAiTaskStateChanged(new Result(new AiTaskState(3, 0, null)));
        assertEquals("3 tasks ahead of yours", desc.getText().toString());

        // Done: the popup says so and closes after a second; a later state would open a new one.
        activity.onAiTaskStateChanged(new Result(new AiTaskState(6, 0, null)));
        assertEquals(activity.getString(R.string.ai_task_done), title.getText().toString());
        // The field is cleared at once while the popup stays up; 1100 ms, just past a second, lets
        // it close.
        assertEquals(null, activity.loadingPopup);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertFalse(popup.isShow());

        // "View later" still finishes the editor after the popup has closed.
        later.performClick();
        assertTrue(activity.isFinishing());
    }
}

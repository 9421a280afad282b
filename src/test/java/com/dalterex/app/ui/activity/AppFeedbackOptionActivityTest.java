package com.dalterex.app.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** The feedback form (app/app_feedback) sends the text with the user's contact to the server. */
@RunWith(RobolectricTestRunner.class)
public class AppFeedbackOptionActivityTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    /** The confirm button of the dialog shown last, or null when that dialog has no button. */
    private static Button confirmButton() {
        Dialog d = ShadowDialog.getLatestDialog();
        Button last = null;
        // The isShowing check keeps a dismissed dialog from counting, so the waitFor below keeps
        // seeing null until the success dialog is actually up.
        if (d != null && d.isShowing()) {
            // getTouchables lists the views in order and each Button overwrites the last, so the
            // final Button found is the one taken as confirm.
            for (View v : d.findViewById(android.R.id.content).getTouchables()) if (v instanceof Button) last = (Button) v;
        }
        return last;
    }

    @Test
    public void anEmptyTextIsRefusedAndAFilledFormIsSent() throws Exception {
        User u = new User();
        u.username = BOB;
        u.password = BOB_PW;
        // The login must succeed before the page is built, since the contact field is checked for
        // the username right after setup.
        assertEquals(0, rule.account().userNao.login(u, null));
        AppFeedbackOptionActivity page = Robolectric.buildActivity(AppFeedbackOptionActivity.class).setup().get();
        waitFor(() -> page.findViewById(R.id.submit) != null);
        assertEquals(BOB, ((EditText) page.findViewById(R.id.contact)).getText().toString());

        page.findViewById(R.id.submit).performClick();
        assertEquals(page.getString(R.string.feedback_hint_content), ShadowToast.getTextOfLatestToast());
        // An empty server list shows the empty-text check stops the submit before any request is
        // made.
        assertTrue(rule.server.feedbacks.isEmpty());

        ((EditText) page.findViewById(R.id.content)).setText("The app forgets my login");
        page.findViewById(R.id.submit).performClick();
        // The stored request and the dialog can arrive at different moments, so both are polled
        // together before the button is clicked.
        waitFor(() -> !rule.server.feedbacks.isEmpty() && confirmButton() != null);
        JSONObject sent = rule.server.feedbacks.get(0);
        assertEquals("The app forgets my login", sent.getString("content"));
        assertEquals(BOB, sent.getString("contact"));

        confirmButton().performClick();
        assertTrue(page.isFinishing());
    }
}

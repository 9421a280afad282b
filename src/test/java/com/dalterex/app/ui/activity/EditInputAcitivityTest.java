/*
 * Opens the text-input screen and taps its title-bar menu text twice. With the field empty the
 * screen must stay open; after typing, it must finish with RESULT_OK and the text in the
 * input_text extra.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dalterex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text-input screen returns what is typed; an empty field is not confirmed. */
@RunWith(RobolectricTestRunner.class)
public class EditInputAcitivityTest {

    @Test
    public void returnsTheTypedText() {
        EditInputAcitivity activity = Robolectric.buildActivity(EditInputAcitivity.class).setup().get();
        activity.findViewById(R.id.title_menu_txt).performClick();
        // An empty field leaves the screen open, so the same activity can still be typed into and
        // confirmed.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.input_edit)).setText("Front camera");
        activity.findViewById(R.id.title_menu_txt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Front camera", shadowOf(activity).getResultIntent().getStringExtra("input_text"));
    }
}

/*
 * Shows the feedback form: a plain FrameLayout with a fixed id becomes the whole content view, and
 * AppFeedbackFragment is placed in it, built from this intent's extras or from an empty Bundle
 * when the intent has none.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.feedback.AppFeedbackFragment;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** Route app/app_feedback: the feedback form (AppFeedbackFragment) under its title. */
@RouterAnno(host = "app", path = "app_feedback")
public class AppFeedbackOptionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.start_title_app_feedback);
        // The form: AppFeedbackFragment with this intent's extras (type, catalog)
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the fragment manager find this container again when the activity is
        // recreated.
        container.setId(R.id.feedback_fragment_container);
        setContentView(container);
        // On recreation the fragment manager restores the fragment already there, so the form is
        // committed only on a fresh start.
        if (savedInstanceState == null) {
            // getExtras() returns null when the intent carries no extras; the empty Bundle keeps
            // newInstance from ever getting null.
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.feedback_fragment_container, AppFeedbackFragment.newInstance(this, args)).commit();
        }
    }
}

package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.core.fw.db.SettingsStore;

/**
 * The launcher: on the first run it opens the intro (which goes on to MainActivity), afterwards
 * MainActivity at once.
 */
public class LauncherActivity extends Activity {
    static final String KEY_INTRO_SHOWN = "new_user_intro_shown_tagboolean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if ((Boolean) SettingsStore.get(KEY_INTRO_SHOWN, Boolean.FALSE)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            SettingsStore.put(KEY_INTRO_SHOWN, Boolean.TRUE);
            intent = new Intent(this, NewUserIntroActivity.class)
                    .putExtra(NewUserIntroActivity.FORM_WHERE, NewUserIntroActivity.FORM_SPLASH_VALUE);
        }
        startActivity(intent);
        finish();
    }
}

/*
 * Collects one line of text and sends it back to the caller. An optional "extra_key" intent extra
 * takes matching entries out of two static maps. The callback holder found there is released at
 * once, and the parent activity is kept so its background is dimmed to 0.4 on each resume and
 * restored to 1.0 on stop. The confirm button's background tracks whether the field has text.
 * Focus and the soft keyboard are requested once, shortly after the first resume.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.ui.activity.BaseActivity;

import callback.CallbackHolder;

import java.util.HashMap;

/**
 * Text input screen. Confirm only closes it when the field has text, and then returns the text
 * (RESULT_OK, "input_text") to the screen that opened it.
 */
public class EditInputAcitivity extends AbsActionbarActivity implements View.OnClickListener {

    /**
     * Both maps are keyed by the "extra_key" string. onCreate removes the entries, so each key is
     * used by one screen only.
     */
    public static final HashMap<String, CallbackHolder> pendingCallbacks = new HashMap<>();
    /** 保存 Activity 为了通过透明度的修正 */
    public static final HashMap<String, BaseActivity> pendingActivities = new HashMap<>();

    public EditText editText;
    public TextView confirmButton;
    public BaseActivity parentActivity;
    public boolean confirmed;
    /**
     * Makes the focus and keyboard request in onResume run only once per screen.
     */
    public boolean firstResume = true;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Swaps the confirm background after every edit, so it always matches hasText.
            if (hasText()) {
                confirmButton.setBackgroundResource(R.drawable.selector_album_edit_confirm);
            } else {
                confirmButton.setBackgroundResource(R.drawable.shape_btn_bg_2);
            }

        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_btn:
                finish();
                break;
            case R.id.title_menu_txt:
                // With an empty field the click does nothing and the screen stays open.
                if (hasText()) {
                    confirmed = true;
                    setResult(RESULT_OK, new Intent().putExtra("input_text", editText.getText().toString()));
                    finish();
                }
                break;
        }
    }

    public void onInitData() {

    }

    public boolean hasText() {
        return editText.length() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_album_edit_input);
        String extraKey = this.getIntent().getStringExtra("extra_key");
        if (extraKey != null) {
            // remove returns null when the key has no entry, and that result goes straight to
            // release.
            CallbackHolder.release(pendingCallbacks.remove(extraKey));
            this.parentActivity = pendingActivities.remove(extraKey);
        }

        this.initViews();
        this.onInitData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent reference taken from pendingActivities.
        this.parentActivity = null;
    }

    public void initViews() {
        this.editText = this.findViewById(R.id.input_edit);
        this.confirmButton = this.findViewById(R.id.title_menu_txt);
        this.editText.addTextChangedListener(this.textWatcher);
        this.confirmButton.setOnClickListener(this);
        this.findViewById(R.id.title_bar_left_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.parentActivity != null) {
            // Dims the parent on every resume; onStop restores it to full opacity.
            this.parentActivity.setBackgroundAlpha(0.4F);
        }

        if (this.firstResume) {
            this.firstResume = false;
            // Runs 40 ms later instead of directly inside onResume.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    EditInputAcitivity.this.editText.setFocusable(true);
                    EditInputAcitivity.this.editText.setFocusableInTouchMode(true);
                    EditInputAcitivity.this.editText.requestFocus();
                    EditInputAcitivity.this.inputMethodManager.showSoftInput(EditInputAcitivity.this.editText, 0);
                }
            }, 40L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.parentActivity != null) {
            this.parentActivity.setBackgroundAlpha(1.0F);
        }
    }
}

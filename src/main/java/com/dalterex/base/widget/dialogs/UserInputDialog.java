/*
 * Collects settings through chained setters and applies them only when show builds an AlertDialog
 * around a fresh EditText. The OK button passes the edited text to the listener, Cancel only
 * closes, and dismiss closes the dialog built by the latest show.
 */
package com.dalterex.base.widget.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Asks the user for one line of text (title, hint, the text to start with, input type, maximum length);
 * OK hands it to the listener.
 */
public class UserInputDialog {
    private String title;
    private String hint;
    private String defaultText;
    private int maxLength;
    private int inputType;
    private OnInputListener listener;
    private AlertDialog dialog;

    public interface OnInputListener {
        void onInput(String content);
    }

    public UserInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UserInputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public UserInputDialog setDefaultText(String text) {
        this.defaultText = text;
        return this;
    }

    public UserInputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public UserInputDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public UserInputDialog setOnInputListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        final EditText edit = new EditText(activity);
        edit.setHint(hint);
        // 0 means unset and keeps the EditText's own input type; a maxLength of 0 or below
        // likewise leaves the length unlimited.
        if (inputType != 0) {
            edit.setInputType(inputType);
        }
        if (maxLength > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The text is set after the filter, so a default text longer than maxLength is cut by the
        // LengthFilter; 12 characters with maxLength 8 leaves the first 8.
        edit.setText(defaultText);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The listener is read at click time, so one set after show still receives the
                    // text.
                    if (listener != null) {
                        listener.onInput(edit.getText().toString());
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

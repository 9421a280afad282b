/*
 * Builds its children in code: a label for the account, a numeric EditText capped at CODE_LENGTH
 * characters and a resend label. A TextWatcher reports the code when the field holds exactly
 * CODE_LENGTH characters. setUsername starts a countdown that tick reposts every second on the
 * main-thread handler, and the resend label calls onResend only once the count reaches zero.
 * release stops the countdown and drops the listener.
 */
package com.dalterex.base.widget.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

/**
 * Entry of the code sent to an account: names the account, takes the CODE_LENGTH digits (the listener gets
 * them once all are typed) and offers a resend after the countdown.
 */
public class VerifyCodeView extends LinearLayout {
    public static final int CODE_LENGTH = 6;

    private final TextView usernameView;
    private final EditText codeEdit;
    private final TextView resendView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeListener listener;
    private int secondsLeft;

    public interface CodeListener {
        void onCodeInput(VerifyCodeView v, String code);

        void onResend(VerifyCodeView v);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        usernameView = new TextView(context);
        addView(usernameView);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops input at CODE_LENGTH characters, so afterTextChanged never sees more,
        // and it reports on each edit that ends at full length, a paste included.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeEdit.setHint(R.string.account_code_hint);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resendView = new TextView(context);
        resendView.setPadding(0, 16, 0, 16);
        resendView.setOnClickListener(v -> {
            // Clicks during the countdown are ignored; a view never given setUsername has
            // secondsLeft 0 and allows a resend at once.
            if (secondsLeft <= 0 && listener != null) {
                listener.onResend(this);
            }
        });
        addView(resendView);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onCodeInput(VerifyCodeView.this, s.toString());
                }
            }
        });
    }

    public void setAdapter(CodeListener listener) {
        this.listener = listener;
    }

    /** Shows the account the code went to and starts the resend countdown of the given seconds. */
    public void setUsername(String username, int seconds) {
        usernameView.setText(getContext().getString(R.string.account_code_sent_to, username));
        // Removing pending ticks first keeps a second call from running two countdowns that would
        // each decrement secondsLeft.
        handler.removeCallbacksAndMessages(null);
        secondsLeft = seconds;
        tick();
        codeEdit.requestFocus();
    }

    private void tick() {
        if (secondsLeft > 0) {
            resendView.setText(getContext().getString(R.string.account_code_resend_in, secondsLeft));
            // The label shows the count before the decrement: with 3 seconds it shows 3, 2 and 1
            // one second apart, and the resend text after the third second.
            secondsLeft--;
            handler.postDelayed(this::tick, 1000);
        } else {
            resendView.setText(R.string.account_code_resend);
        }
    }

    /** Clears the typed code; clearError also clears the error mark. */
    public void reset(boolean clearError) {
        // Setting empty text triggers afterTextChanged, whose length check keeps it from
        // reporting.
        codeEdit.setText("");
        if (clearError) {
            codeEdit.setError(null);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

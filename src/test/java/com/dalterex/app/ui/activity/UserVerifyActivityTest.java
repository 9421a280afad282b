/*
 * Runs UserVerifyActivity in its modes against the server held by AccountServerRule. Mode 0
 * registers a new account, mode 1 resets a password and mode 5 binds. The helpers follow the
 * screen's steps: enter the account and ask for a code, type the code the server recorded for that
 * account, then enter a password if the screen asks for one. Each test checks the result on the
 * server or by logging in again.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.base.widget.verify.VerifyCodeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import agreement.AgreementUtil;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** Register, reset password and bind by a code sent to the account, in UserVerifyActivity's modes. */
@RunWith(RobolectricTestRunner.class)
public class UserVerifyActivityTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @Before
    public void agree() {
        AgreementUtil.setAgreed(true);
    }

    /**
     * The mode and the phone go in as Intent extras, and the agreement box is ticked before any
     * step.
     */
    private UserVerifyActivity open(int mode, String phone) {
        Intent intent = new Intent().putExtra("EXTRA_MODE", mode).putExtra("EXTRA_PHONE", phone);
        UserVerifyActivity page = Robolectric.buildActivity(UserVerifyActivity.class, intent).setup().get();
        ((CheckBox) page.findViewById(R.id.check_agreement)).setChecked(true);
        return page;
    }

    private static void typeCode(UserVerifyActivity page, String code) throws InterruptedException {
        // Child 1 of the code view is the EditText the code is typed into.
        EditText codeEdit = (EditText) ((ViewGroup) page.findViewById(R.id.verify_code_view)).getChildAt(1);
        ShadowToast.reset();
        codeEdit.setText(code);
        // The wait ends on any of three outcomes: the password layout appears (the code was
        // accepted and a password is needed), the screen closes, or a toast refuses the code.
        waitFor(() -> page.resetLayout.getVisibility() == View.VISIBLE || page.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /** Enters the account and asks for the code; returns the code the server sent. */
    private String requestCode(UserVerifyActivity page, String account) throws InterruptedException {
        ((EditText) page.findViewById(R.id.input_account)).setText(account);
        page.findViewById(R.id.btn_submit).performClick();
        VerifyCodeView codeView = page.findViewById(R.id.verify_code_view);
        // The code view only appears once the code has been sent, and only then does the server
        // hold a code for the account.
        waitFor(() -> codeView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeView.getVisibility());
        return rule.server.lastCode(account);
    }

    private void submitPassword(UserVerifyActivity page, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.input_password)).setText(password);
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(page::isFinishing);
    }

    @Test
    public void registerANewAccountByEmailCode() throws Exception {
        // Mode 0 with an empty phone starts from an empty account field, and the registration ends
        // logged in as the new email.
        UserVerifyActivity page = open(0, "");
        String code = requestCode(page, "carol@example.com");
        typeCode(page, code);
        assertEquals(View.VISIBLE, page.resetLayout.getVisibility());
        submitPassword(page, "carol123");
        assertTrue(page.isFinishing());
        assertNotNull(rule.server.getUser("carol@example.com"));
        assertTrue(rule.account().isLogon());
        assertEquals("carol@example.com", rule.account().user.username);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheResetModeSetsANewPassword() throws Exception {
        UserVerifyActivity page = open(1, "");
        String code = requestCode(page, BOB);
        // Always types a code that differs from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        typeCode(page, code.equals("000000") ? "111111" : "000000");
        assertEquals(page.getString(R.string.tip_code_error), ShadowToast.getTextOfLatestToast());
        // A refused code keeps the password layout hidden, so a second attempt with the right code
        // is still possible.
        assertEquals(View.GONE, page.resetLayout.getVisibility());

        typeCode(page, code);
        submitPassword(page, "newpass1");
        assertTrue(page.isFinishing());
        User bob = new User();
        bob.username = BOB;
        bob.password = "newpass1";
        // Logging in with the new password returns 0 only if the reset reached the server.
        assertEquals(0, rule.account().userNao.login(bob, null));
    }

    @Test
    public void theBindModeSendsTheCodeAtOnceAndFinishesWhenItIsTaken() throws Exception {
        rule.server.setVip(ALICE, 0, "ar");
        // Mode 5 gets BOB as its phone extra and asks for the code itself, without a submit click.
        UserVerifyActivity page = open(5, BOB);
        VerifyCodeView codeView = page.findViewById(R.id.verify_code_view);
        waitFor(() -> rule.server.lastCode(BOB) != null);
        assertEquals(View.VISIBLE, codeView.getVisibility());
        // In this mode an accepted code closes the screen at once, with no password step.
        typeCode(page, rule.server.lastCode(BOB));
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.tip_reset_password_success), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the login screen against the server held by AccountServerRule. The login() helper fills
 * the fields, clicks login and waits for one of three outcomes: the screen closes, a tip is shown,
 * or a toast appears. Fields that fail the screen's own checks give a toast. A wrong password
 * gives the login-failed tip. The right password logs the user in and closes the screen.
 */
package com.dalterex.app.ui.activity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;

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

/** The login screen: the field checks, a wrong password, then a login that closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();
    private UserLoginActivity page;

    @Before
    public void open() {
        // The agreement flag and the checkbox are both set before any login, so the screen does
        // not stop at the agreement.
        AgreementUtil.setAgreed(true);
        page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CheckBox) page.findViewById(R.id.tb_agreement)).setChecked(true);
    }

    private void login(String account, String password) throws InterruptedException {
        TextView tip = page.findViewById(R.id.tv_tip);
        // Clearing the tip and resetting the toasts first lets the wait below end only on the
        // result of this click, not on an earlier one.
        tip.setText("");
        ((EditText) page.findViewById(R.id.edt_phone)).setText(account);
        ((EditText) page.findViewById(R.id.edt_password)).setText(password);
        ShadowToast.reset();
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> page.isFinishing() || tip.length() > 0 || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aBadFieldIsRefusedAWrongPasswordFailsAndTheRightOneLogsIn() throws Exception {
        // An account the screen's field check refuses; it is refused before any request, so the
        // user stays logged out.
        login("1380000000", BOB_PW);
        assertEquals(page.getString(R.string.tip_account_error), ShadowToast.getTextOfLatestToast());
        // A real account with a password the field check refuses gives the same account-error
        // toast.
        login(BOB, "12345");
        assertEquals(page.getString(R.string.tip_account_error), ShadowToast.getTextOfLatestToast());
        assertFalse(rule.account().isLogon());

        // This password passes the field checks but is wrong on the server, so the result shows in
        // the tip and the screen stays open.
        login(ALICE, "wrong-password");
        assertEquals(page.getString(R.string.msg_login_failed), ((TextView) page.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(page.isFinishing());

        login(ALICE, ALICE_PW);
        waitFor(() -> page.isFinishing()); // the tip still holds the last failure, so login() returns early
        assertTrue(rule.account().isLogon());
        assertEquals(ALICE, rule.account().user.username);
        assertTrue(page.isFinishing());
    }
}

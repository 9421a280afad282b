/*
 * Drives sign-in through Facebook and WeChat against the account server held by AccountServerRule,
 * with the signed-in third-party user chosen by a system property. A Facebook user whose id is
 * already bound on the server is logged in straight away. A WeChat user that is not bound yet gets
 * a not-bound answer, binds an email on the verify screen with the code the server sent, and then
 * logs in. After that a second WeChat sign-in succeeds without binding again. The agreement flag
 * is set before each screen is built, and the properties are cleared after each test.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.OAuthInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import agreement.AgreementUtil;
import common.IntentExtras;
import standin.AccountServerStandIn;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/**
 * Sign-in through the Facebook and WeChat stand-ins to the account server; an account not bound yet is
 * bound to an email by code on the verify screen (mode 4), as the sign-in hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @Before
    public void agree() {
        // The agreement flag is set before any screen is built, because loginPage() creates the
        // activity right after this.
        AgreementUtil.setAgreed(true);
    }

    @After
    public void signOut() {
        // Clears both user properties, so a user set in one test cannot sign in during another.
        System.clearProperty("standin.facebook.user");
        System.clearProperty("standin.wechat.user");
    }

    private UserLoginActivity loginPage() {
        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CheckBox) page.findViewById(R.id.tb_agreement)).setChecked(true);
        return page;
    }

    @Test
    public void aBoundFacebookUserIsLoggedInFromTheLoginScreen() throws Exception {
        // Binds the id "facebook:bob" to BOB on the server, so this Facebook sign-in finds an
        // account that already exists.
        rule.server.getUser(BOB).thirdIds.add("facebook:bob");
        System.setProperty("standin.facebook.user", "bob");
        UserLoginActivity page = loginPage();
        page.findViewById(R.id.iv_facebook).performClick();
        // The sign-in completes off the click, so the test waits for the screen to close and then
        // checks the same thing as an assertion.
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(BOB, rule.account().user.username);
    }

    @Test
    public void anUnboundWechatUserBindsAnEmailByCodeAndThenLogsIn() throws Exception {
        System.setProperty("standin.wechat.user", "dave");
        UserLoginActivity page = loginPage();
        page.findViewById(R.id.wechat_login).performClick();
        // The server records each answer it gives, and this entry is the not-bound reply to the
        // login request.
        String notBound = "user/login " + AccountServerStandIn.THIRD_NOT_BOUND;
        waitFor(() -> rule.server.answered.contains(notBound));
        assertTrue(rule.server.answered.contains(notBound));
        assertFalse(rule.account().isLogon());

        // Builds the same OAuth data the WeChat sign-in hands on; its accessCode matches the id
        // used for dave.
        OAuthInfo oAuthInfo = new OAuthInfo();
        oAuthInfo.source = "wechat";
        oAuthInfo.accessCode = "wechat:dave";
        // Mode 4 is the bind-an-email flow; it is opened with an empty phone.
        Intent intent = new Intent().putExtra("EXTRA_MODE", 4).putExtra("EXTRA_PHONE", "");
        IntentExtras.putExtra(intent, oAuthInfo);
        UserVerifyActivity verify = Robolectric.buildActivity(UserVerifyActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.input_account)).setText("dave@example.com");
        verify.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> rule.server.lastCode("dave@example.com") != null);
        ((EditText) ((ViewGroup) verify.findViewById(R.id.verify_code_view)).getChildAt(1))
                .setText(rule.server.lastCode("dave@example.com"));
        waitFor(verify::isFinishing);
        assertTrue(verify.isFinishing());
        assertTrue(rule.account().isLogon());
        assertEquals("dave@example.com", rule.account().user.username);

        // Logs out, so the next WeChat sign-in has to find the account that is now bound.
        rule.account().userNao.logout(rule.account().user);
        UserLoginActivity again = loginPage();
        again.findViewById(R.id.wechat_login).performClick();
        waitFor(again::isFinishing);
        assertTrue(rule.account().isLogon());
    }
}

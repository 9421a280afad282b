/*
 * Two Robolectric tests of NetdevWechatPushActivity, with AccountServerRule supplying the local
 * server and its test users. With a logged-on user, the page fills its token text from the server
 * as push- plus the user id, and onActionCopy puts that text on the clipboard. Without a user, the
 * common error toast is shown.
 */
package com.dalterex.app.ui.activity.netdev;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** The WeChat push page shows the user's push token from the server and copies it; without a user it fails. */
@RunWith(RobolectricTestRunner.class)
public class NetdevWechatPushActivityTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @Test
    public void showsAndCopiesTheTokenOfTheLoggedOnUser() throws Exception {
        User u = new User();
        u.username = ALICE;
        u.password = ALICE_PW;
        // Logs in before the page is built; the second test shows what the page does without this.
        assertEquals(0, rule.account().userNao.login(u, null));
        NetdevWechatPushActivity page = Robolectric.buildActivity(NetdevWechatPushActivity.class).setup().get();
        TextView token = page.findViewById(R.id.token_text);
        // The token arrives asynchronously, so the text is polled until it is non-empty.
        waitFor(() -> token.length() > 0);
        assertEquals("push-" + rule.server.getUser(ALICE).userid, token.getText().toString());

        page.onActionCopy(null);
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold the same text as the view.
        assertEquals(token.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAUserThePageShowsTheError() throws Exception {
        NetdevWechatPushActivity page = Robolectric.buildActivity(NetdevWechatPushActivity.class).setup().get();
        // Waits for any toast, then checks that it is the common error.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.request_fail_common_error), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises the profile screen against the server held by AccountServerRule. Each test logs in
 * through userNao before it opens the screen. Edits go through the screen's dialog and bottom
 * sheet, and each check reads the result back from the server's copy of the user. The same sheet,
 * opened with onActionMore, logs out or deletes the account after a confirm dialog. A count of AI
 * template requests in the server's answer log shows that logging out stops the refresh and that a
 * new login starts it again.
 */
package com.dalterex.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** The profile shows the user, edits the nickname and the sex, logs out, deletes the account. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    private UserInfoActivity openAs(String name, String password) {
        // The user is logged in before the screen is built, so the screen has a user to show from
        // its first layout.
        User u = new User();
        u.username = name;
        u.password = password;
        // A result of 0 means the login succeeded; any other code fails the helper right here.
        assertEquals(0, rule.account().userNao.login(u, null));
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * Walks the view tree depth first, collecting the text of every TextView with one text per
     * line. Any other leaf adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static BottomSelectDialog sheet(UserInfoActivity page) throws InterruptedException {
        // The sheet is shown as a fragment, so this waits until the fragment manager lists one and
        // then takes the first.
        waitFor(() -> false == page.getSupportFragmentManager().getFragments().isEmpty());
        return (BottomSelectDialog) page.getSupportFragmentManager().getFragments().get(0);
    }

    /** Clicks the last button (the confirm button) of the ConfirmDialog shown last. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.findViewById(android.R.id.content);
        Button last = null;
        // getTouchables returns the views in tree order, so the loop keeps the last Button it
        // meets.
        for (View v : root.getTouchables()) if (v instanceof Button) last = (Button) v;
        last.performClick();
    }

    private long aiTemplateAsks() {
        // Counts the server answers that equal "ai/templates 0", one for each AI template request
        // that was answered.
        return rule.server.answered.stream().filter("ai/templates 0"::equals).count();
    }

    /** The login starts the AI template refresh (it asks at once); the logout stops it, so a new login asks again. */
    @Test
    public void showsTheUserEditsFieldsAndLogsOut() throws Exception {
        UserInfoActivity page = openAs(ALICE, ALICE_PW);
        waitFor(() -> aiTemplateAsks() == 1);
        assertEquals(1, aiTemplateAsks());
        String shown = texts(page.getWindow().getDecorView());
        // The first check passes shown as its message, so a failure prints everything the screen
        // displayed.
        assertTrue(shown, shown.contains(ALICE) && shown.contains("Alice"));

        page.findViewById(R.id.ctvNickname).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(android.R.id.content).getTouchables().stream()
                .filter(v -> v instanceof EditText).findFirst().get()).setText("Ally");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ally".equals(rule.server.getUser(ALICE).nickname));
        assertEquals("Ally", rule.server.getUser(ALICE).nickname);

        page.findViewById(R.id.ctvSex).performClick();
        BottomSelectDialog sex = sheet(page);
        // Picks index 2 of the sex sheet; the server stores the value 2, and the screen then shows
        // entry 2 of R.array.sexs.
        sex.selectListener.onItemSelected(sex, sex.items, 2);
        waitFor(() -> rule.server.getUser(ALICE).sex == 2);
        assertEquals(2, rule.server.getUser(ALICE).sex);
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getResources().getStringArray(R.array.sexs)[2]));

        page.onActionMore(null);
        // The sex sheet may still be listed, so the wait also needs the first fragment to be a
        // different sheet before it takes it.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() > 0
                && page.getSupportFragmentManager().getFragments().get(0) != sex);
        BottomSelectDialog more = sheet(page);
        // Item 0 of the more sheet is logout; after the confirm the session is closed and the
        // server keeps no sessions.
        more.selectListener.onItemSelected(more, more.items, 0);
        confirm();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertFalse(rule.account().isLogon());
        assertEquals(0, rule.server.sessionCount());
        openAs(ALICE, ALICE_PW);
        waitFor(() -> aiTemplateAsks() == 2);
        assertEquals(2, aiTemplateAsks());
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServer() throws Exception {
        UserInfoActivity page = openAs(BOB, BOB_PW);
        page.onActionMore(null);
        BottomSelectDialog more = sheet(page);
        // Item 1 of the more sheet deletes the account; afterwards the server no longer has BOB
        // and the local user is cleared.
        more.selectListener.onItemSelected(more, more.items, 1);
        confirm();
        waitFor(page::isFinishing);
        assertNull(rule.server.getUser(BOB));
        assertNull(rule.account().user);
    }
}

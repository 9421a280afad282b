/*
 * Robolectric tests of DialogHelper against an account server run by AccountServerRule. The first
 * test checks that checkVipAndRun runs the action only for an account the server granted the AR
 * function. For any other account it shows a buy dialog whose buy button opens a
 * BottomPaymentDialog, and paying there without completion answers unpaid and grants nothing. The
 * second test checks that the promo dialog stored under RspLinks.STORE_KEY appears at most count
 * times for each config version, and that a newer version starts a fresh quota.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.ui.activity.VipServiceActivity;
import com.dalterex.app.ui.widget.dialogs.CommonActivityDialog;
import com.dalterex.base.widget.dialogs.BottomPaymentDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** A VIP-gated action, the buy-VIP dialog and the payment chooser, and the promo dialog's quota. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    /**
     * The test needs code 0 from userNao.login. Each login replaces
     * ConfigMgr.appInfo.vipPermissionInfo, which is null after a login by an account with no
     * grant.
     */
    private void login(String name, String pw) {
        User u = new User();
        u.username = name;
        u.password = pw;
        assertEquals(0, rule.account().userNao.login(u, null));
    }

    /**
     * Only touchable views are visited, so text views that cannot be touched are left out; each
     * text found ends with a newline.
     */
    private static String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder();
        for (View v : d.findViewById(android.R.id.content).getTouchables()) {
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void theVipActionRunsForAVipUserAndOthersGetTheBuyDialogThatAnswersUnpaid() throws Exception {
        // The grant is set on the server before any login and lasts one day, 86,400,000 ms from
        // now.
        rule.server.setVip(ALICE, System.currentTimeMillis() + 86_400_000L, Func.VIP_AR.code);
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();

        login(ALICE, ALICE_PW);
        DialogHelper.checkVipAndRun(page, Func.VIP_AR, runs::incrementAndGet);
        assertEquals(1, runs.get());

        login(BOB, BOB_PW);
        assertNull(ConfigMgr.appInfo.vipPermissionInfo);
        // This account has no grant, so the action does not run and runs stays 1, while the buy
        // dialog is shown instead.
        DialogHelper.checkVipAndRun(page, Func.VIP_AR, runs::incrementAndGet);
        assertEquals(1, runs.get());
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        Button buyButton = null;
        // The buy button is found by comparing each touchable Button's text with the title_buy
        // string.
        for (View v : buy.findViewById(android.R.id.content).getTouchables()) {
            if (v instanceof Button && page.getString(R.string.title_buy).contentEquals(((Button) v).getText())) buyButton = (Button) v;
        }
        buyButton.performClick();
        // The payment sheet appears as a fragment, so the test waits until one is added and takes
        // the first.
        waitFor(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        BottomPaymentDialog payment = (BottomPaymentDialog) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals("VIP (12)", ((TextView) payment.findViewById(R.id.tv_pkname)).getText().toString());
        ShadowToast.reset();
        // Clicking the rl_wxpay row starts a payment that is not completed, so the toast reports
        // unpaid, the grant stays null and the action still does not run.
        payment.findViewById(R.id.rl_wxpay).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.getString(R.string.account_payment_unpaid), ShadowToast.getTextOfLatestToast());
        assertNull(ConfigMgr.appInfo.vipPermissionInfo);
        DialogHelper.checkVipAndRun(page, Func.VIP_AR, runs::incrementAndGet);
        assertEquals(1, runs.get());
    }

    @Test
    public void thePromoDialogShowsAsOftenAsItsConfigVersionAllows() throws Exception {
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        // The promo settings are JSON escaped into the link's content string: version 1 allows a
        // count of 2 showings.
        String promo = "{\\\"openas\\\":1001,\\\"version\\\":1,\\\"count\\\":2,\\\"w\\\":0.8,\\\"h\\\":1.0}";
        SettingsStore.put(RspLinks.STORE_KEY, "{\"links\":[{\"type\":9,\"url\":\"http://127.0.0.1/promo\",\"content\":\"" + promo + "\"}]}");
        int shown = 0;
        // Three tries against a quota of two; a try counts as a showing only if it adds a
        // fragment.
        for (int i = 0; i < 3; i++) {
            int before = page.getSupportFragmentManager().getFragments().size();
            DialogHelper.showActivityDialogIfNeeded(page);
            waitFor(() -> true);
            if (page.getSupportFragmentManager().getFragments().size() > before) shown++;
        }
        assertEquals("count 2 for version 1", 2, shown);
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof CommonActivityDialog);

        // Rewrites the stored text so the version reads 2; the newer version starts a fresh quota,
        // so one more dialog appears.
        SettingsStore.put(RspLinks.STORE_KEY, SettingsStore.get(RspLinks.STORE_KEY, "").toString().replace("version\\\":1", "version\\\":2"));
        int before = page.getSupportFragmentManager().getFragments().size();
        DialogHelper.showActivityDialogIfNeeded(page);
        waitFor(() -> true);
        assertEquals("a newer version shows again", before + 1, page.getSupportFragmentManager().getFragments().size());

        // Version 3 is newer but has count 0, so no dialog appears and the fragment count stays
        // where version 2 left it.
        SettingsStore.put(RspLinks.STORE_KEY, SettingsStore.get(RspLinks.STORE_KEY, "").toString()
                .replace("version\\\":2,\\\"count\\\":2", "version\\\":3,\\\"count\\\":0"));
        DialogHelper.showActivityDialogIfNeeded(page);
        waitFor(() -> true);
        assertEquals("a newer version allowed no showing", before + 1, page.getSupportFragmentManager().getFragments().size());
    }
}

package com.dalterex.app.core.modules.account;

import android.os.Looper;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import api.UrlConstants;
import standin.AccountServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the account server stand-in with two users (alice@example.com / alice123, 13800000001 / bob12345),
 * points the app's server setting at it, and ends the app's modules after the test.
 */
public class AccountServerRule extends ExternalResource {
    public static final String ALICE = "alice@example.com";
    public static final String ALICE_PW = "alice123";
    public static final String BOB = "13800000001";
    public static final String BOB_PW = "bob12345";

    public final AccountServerStandIn server = new AccountServerStandIn();

    @Override
    protected void before() throws Throwable {
        DalterexSDK.destroy(); // modules left by an earlier test would keep their old state
        UrlConstants.APPGW_HOST = server.start(0);
        server.addUser(ALICE, ALICE_PW, "Alice");
        server.addUser(BOB, BOB_PW, "Bob");
    }

    @Override
    protected void after() {
        DalterexSDK.destroy();
        server.stop();
    }

    public AccountService account() {
        return DalterexSDK.getModule(AccountService.class);
    }

    /**
     * For the pagers' delete tasks, which trim the page's lists on a worker thread and only then tell the pager:
     * waits without running the main looper until the condition holds, then runs it, so no layout sees the lists
     * between the trimming and the pager's update. The caller lays the page out while the server is held
     * (synchronized on it), before the task's request is answered.
     */
    public static void waitOffLooper(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        waitFor(condition);
    }

    /** Runs the main looper until the condition holds (at most a minute). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

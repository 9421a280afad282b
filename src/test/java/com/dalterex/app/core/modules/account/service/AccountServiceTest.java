/*
 * Runs AccountService against the account server that the rule starts for each test. It covers
 * refused and accepted password logins with signed request headers, automatic login from the
 * stored user, renewal of a timed-out session before a request, the server-time offset, and the
 * VIP permission rules. Every test takes its service from rule.account(), and the rule destroys
 * the SDK's modules before and after each test, so no login carries into the next test. Tests that
 * depend on background work run the main looper through the rule's waitFor until a condition
 * holds.
 */
package com.dalterex.app.core.modules.account.service;

import com.dalterex.app.core.modules.account.AccountServerRule;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import context.AppContext;
import standin.AccountServerStandIn;
import util.CryptoUtils;

import static com.dalterex.app.core.modules.account.AccountServerRule.*;
import static org.junit.Assert.*;

/** Password login and the session AccountService keeps; rules of session timeout, server time and VIP expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    /**
     * Before each test the rule adds the two users and points UrlConstants.APPGW_HOST at its
     * server. After the test it destroys the modules and stops the server.
     */
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @After
    public void tearDown() {
        // AppContext's config is reached through a singleton, and one test switches the AI feature
        // off on it, so the flag is set back here for the tests that follow.
        AppContext.getInstance().config.features.aiEnabled = true;
    }

    /**
     * Builds a User carrying only a name and a password, which is the form in which these tests
     * hand credentials to userNao.login.
     */
    private static User user(String name, String pw) {
        User u = new User();
        u.username = name;
        u.password = pw;
        return u;
    }

    @Test
    public void twoUsersLogInWithSignedRequestsAndAWrongPasswordIsRefused() {
        AccountService service = rule.account();
        // A refused login returns the server's error code as login's result and leaves the service
        // logged off, while a successful one returns 0.
        assertEquals(AccountServerStandIn.WRONG_PASSWORD, service.userNao.login(user(ALICE, "wrong-pw"), null));
        assertFalse(service.isLogon());

        assertEquals(0, service.userNao.login(user(ALICE, ALICE_PW), null));
        assertTrue(service.isLogon());
        assertEquals("Alice", service.user.getShowname());
        // The server keeps the headers of the last request. The signature header must equal
        // CryptoUtils.sign over the request's own IMEI and time headers with an empty third
        // argument.
        String imei = rule.server.lastHeaders.get("srapi_imei").get(0);
        String time = rule.server.lastHeaders.get("srapi_time").get(0);
        assertEquals(CryptoUtils.sign(imei, time, ""), rule.server.lastHeaders.get("srapi_sign").get(0));

        // A second login while the first user is logged on replaces service.user with the new
        // account.
        assertEquals(0, service.userNao.login(user(BOB, BOB_PW), null));
        assertEquals(BOB, service.user.username);
        // A phone number with no account gives PHONE_NOT_REGISTERED rather than the wrong-password
        // code.
        assertEquals(AccountServerStandIn.PHONE_NOT_REGISTERED, service.userNao.login(user("13899999999", BOB_PW), null));
    }

    @Test
    public void autoLoginUsesTheStoredUserUnlessTheUserLoggedOut() {
        AccountService service = rule.account();
        assertEquals(0, service.userNao.login(user(BOB, BOB_PW), null));
        // The stored row read back after login does not count as logged on by itself, and
        // checkAutoLogin logs it in again.
        User stored = service.userDao.queryLastUser();
        service.user = stored;
        assertFalse(service.isLogon());
        service.checkAutoLogin();
        assertTrue(service.isLogon());

        // Logout marks the stored row with isManualLogout, and checkAutoLogin then leaves the
        // service logged off.
        assertTrue(service.userNao.logout(service.user));
        service.user = service.userDao.queryLastUser();
        assertTrue(service.user.isManualLogout);
        service.checkAutoLogin();
        assertFalse(service.isLogon());
    }

    @Test
    public void theNextStartLogsTheStoredUserInAgain() throws Exception {
        assertEquals(0, rule.account().userNao.login(user(BOB, BOB_PW), null));
        // Destroying the modules acts like a restart. The next getModule builds a new service that
        // starts logged off and logs the stored user in on its own, so the test runs the looper
        // until isLogon holds, for up to a minute.
        DalterexSDK.destroy();
        AccountService next = rule.account();
        assertFalse(next.isLogon());
        waitFor(next::isLogon);
        assertTrue(next.isLogon());
        assertEquals(BOB, next.user.username);
    }

    @Test
    public void aTimedOutSessionIsRenewedBeforeTheNextRequest() throws Exception {
        AccountService service = rule.account();
        // The module's start requests renew the session when they are answered after the login: they go first.
        waitFor(() -> rule.server.answered.containsAll(List.of("ip/address 0", "res/links 0")));
        // So would the AI template refresh that the login starts on its own thread: it stays off here.
        AppContext.getInstance().config.features.aiEnabled = false;
        assertEquals(0, service.userNao.login(user(ALICE, ALICE_PW), null));
        // Moving the refresh time a minute into the past lets the next assertion show that an
        // answered request sets it later again.
        service.user.sessionRefreshTime -= 60_000;
        long refreshed = service.user.sessionRefreshTime;
        assertTrue(service.userNao.updateUserinfo(service.user));
        assertTrue("an answered request keeps the session", service.user.sessionRefreshTime > refreshed);

        String oldSession = service.user.sessionId;
        // Both sides are aged just past their limits: the server's sessions by SESSION_TIMEOUT_MS
        // + 1 and the client's refresh time by User.SESSION_TIMEOUT + 1. This makes
        // isSessionTimeout hold.
        rule.server.ageSessions(AccountServerStandIn.SESSION_TIMEOUT_MS + 1);
        service.user.sessionRefreshTime -= User.SESSION_TIMEOUT + 1;
        assertTrue(service.user.isSessionTimeout());

        // The update must still succeed. The changed session id shows a renewal came first, and
        // the stored sign on the server shows that the update itself went through afterwards.
        service.user.sign = "hello";
        assertTrue(service.userNao.updateUserinfo(service.user));
        assertNotEquals(oldSession, service.user.sessionId);
        assertEquals("hello", rule.server.getUser(ALICE).sign);
    }

    @Test
    public void serverTimeFollowsTheServerClock() {
        AccountService service = rule.account();
        // The server's clock runs an hour ahead. The 5 s tolerance allows for request time, so a
        // diff of 3_601_200 passes because it is only 1_200 off.
        rule.server.timeOffsetMs = 3_600_000L;
        assertEquals(0, service.userNao.login(user(ALICE, ALICE_PW), null));
        long diff = service.getServerTime() - System.currentTimeMillis();
        assertTrue("server is an hour ahead: " + diff, Math.abs(diff - 3_600_000L) < 5_000);

        // Once logged out, the offset still comes from the IP address answer.
        service.userNao.logout(service.user);
        assertNotNull(service.userNao.getIpAddress());
        diff = service.getServerTime() - System.currentTimeMillis();
        assertTrue("from the IP answer: " + diff, Math.abs(diff - 3_600_000L) < 5_000);
    }

    @Test
    public void vipFunctionsLastUntilTheLaterOfVipendAndExpire() throws Exception {
        AccountService service = rule.account();
        long now = System.currentTimeMillis();
        // vipend is already past but expire is a minute ahead. The later of the two counts, so the
        // "ar" function list stays effective.
        JSONObject vip = new JSONObject().put("func", new JSONArray().put("ar")).put("vipend", now - 1000).put("expire", now + 60_000);
        service.updateVipFunc(vip);
        assertNotNull(ConfigMgr.appInfo.vipPermissionInfo);
        assertTrue(ConfigMgr.appInfo.vipPermissionInfo.isEffective());

        // put changes the same object, so both times are now in the past and the permission info
        // is cleared to null.
        service.updateVipFunc(vip.put("expire", now - 1000));
        assertNull(ConfigMgr.appInfo.vipPermissionInfo);

        // A future vipend with no func list still gives no permission info.
        service.updateVipFunc(new JSONObject().put("vipend", now + 60_000));
        assertNull("no func list: not a VIP", ConfigMgr.appInfo.vipPermissionInfo);
    }
}

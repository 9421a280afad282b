package context;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * The app's live state (AppContext.getInstance().appState).
 */
public final class AppState {
    public final Account account = new Account();

    public static final class Account {
        /** True while a user is logged in (AccountService.isLogon). */
        public boolean isLoggedIn() {
            AccountService accountService = DalterexSDK.getModule(AccountService.class);
            return accountService != null && accountService.isLogon();
        }
    }
}

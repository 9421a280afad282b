package context;

/**
 * Core settings of the build (AppContext.getInstance().core.settings).
 */
public final class AppCore {
    public final Settings settings = new Settings();

    public static final class Settings {
        /** VIP gating: VIP functions need a VIP account (DialogHelper.checkVipAndRun). */
        public boolean vipEnabled = true;

        public boolean isVipEnabled() {
            return vipEnabled;
        }
    }
}

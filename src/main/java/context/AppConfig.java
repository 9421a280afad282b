package context;

/**
 * The build's feature switches (AppContext.getInstance().config.features).
 */
public final class AppConfig {
    public final Features features = new Features();
    /** The device-type picker's help link row. */
    public final FeatureFlags featureFlags = new FeatureFlags();

    public static final class FeatureFlags {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class Features {
        /** Accounts: the user signs in to the app's server (login, register, profile). */
        public boolean accountLogin = true;
        /** AI tasks and templates of the account server. */
        public boolean aiEnabled = true;

        public boolean isAccountLogin() {
            return accountLogin;
        }

        public boolean isAiEnabled() {
            return aiEnabled;
        }

        /** Video editor: picture-in-picture, map overlay, AI and data templates, speed change. */
        public boolean pipEnabled = true;
        public boolean mapOverlayEnabled = true;
        public boolean aiTemplateEnabled = true;
        public boolean dataTemplateEnabled = true;
        public boolean speedEditEnabled = true;

        public boolean isPipEnabled() {
            return pipEnabled;
        }

        public boolean isMapOverlayEnabled() {
            return mapOverlayEnabled;
        }

        public boolean isAiTemplateEnabled() {
            return aiTemplateEnabled;
        }

        public boolean dashboardTemplateEnabled = true;

        public boolean isDashboardTemplateEnabled() {
            return dashboardTemplateEnabled;
        }

        public boolean isDataTemplateEnabled() {
            return dataTemplateEnabled;
        }

        public boolean isSpeedEditEnabled() {
            return speedEditEnabled;
        }

        /** Album: the cloud-drive (Baidu Netdisk) button, the audio section, sharing of local files. */
        public boolean bdPanEnabled = true;
        public boolean audioEnabled = true;
        public boolean shareEnabled = true;

        public boolean isBdPanEnabled() {
            return bdPanEnabled;
        }

        public boolean isAudioEnabled() {
            return audioEnabled;
        }

        public boolean isShareEnabled() {
            return shareEnabled;
        }
    }
}

package settings;

/** Helps a settings page work with one camera's settings. */
public class SettingsHelper {
}

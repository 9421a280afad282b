package context;

import android.app.Activity;

/**
 * App-wide state shared by the screens: the screen last shown on top of the home screen and the
 * app mode a test tool picked (empty when none).
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    /** Name of the app mode chosen in the test tool; empty when the build's mode is used. */
    public static String testToolSelectAppMode = "";

    public Activity currentActivity;
    /** The app's live state (who is logged in). */
    public final AppState appState = new AppState();
    /** Feature switches of the build. */
    public final AppConfig config = new AppConfig();
    /** Core settings of the build. */
    public final AppCore core = new AppCore();

    /** What the app knows about the cameras. */
    public final DeviceModule deviceModule = new DeviceModule();
    /** Camera feature switches of the build. */
    public final AppSettings settings = new AppSettings();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }
}

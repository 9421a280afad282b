package tabs;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.custom.onguard.StoreWebTabFragment;
import com.dalterex.app.device.track.TrackListTabFragment;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import context.AppContext;

/**
 * The home screen's tab lists, one per kind of app mode (MainActivity.loadTabs picks the list).
 * Every call builds new fragments. The home tabs are the camera, the local album, the tracks and
 * (onguard) the store page.
 */
public final class TabConfig {
    private TabConfig() {
    }

    /** The app's own tabs: camera and album. */
    public static List<FragmentCommonTab> defaultTabs(Context context) {
        return list(camera(), album());
    }

    /** yiqixing: the default tabs (the pager does not swipe). */
    public static List<FragmentCommonTab> swipeLockedTabs(Context context) {
        return list(camera(), album());
    }

    /** hfkeyr: the last tab, tracks, opens only when logged in. */
    public static List<FragmentCommonTab> loginRequiredTabs(Context context) {
        return list(camera(), album(), tracks());
    }

    /** Viidure while logged in: the tracks tab is added. */
    public static List<FragmentCommonTab> loggedInTabs(Context context) {
        return list(camera(), album(), tracks());
    }

    /** spedal with a ride-track camera: tracks at index 2, where refreshTracksTab inserts it. */
    public static List<FragmentCommonTab> rideTrackTabs(Context context) {
        return list(camera(), album(), tracks());
    }

    /** vycol and pelseedashcam. */
    public static List<FragmentCommonTab> sharedModeTabs(Context context) {
        return list(camera(), album(), tracks());
    }

    /** onguard: the store page as the third tab. */
    public static List<FragmentCommonTab> alternateTabs(Context context) {
        return list(camera(), album(), store());
    }

    /** honnmono: four tabs; the home screen opens on the second to last (tracks). */
    public static List<FragmentCommonTab> presetPageTabs(Context context) {
        return list(camera(), album(), tracks(), store());
    }

    /** qfhisi: three tabs while logged out; logging in adds tracks (the home screen reloads). */
    public static List<FragmentCommonTab> loginRefreshTabs(Context context) {
        if (AppContext.getInstance().appState.account.isLoggedIn()) {
            return list(camera(), album(), tracks(), store());
        }
        return list(camera(), album(), store());
    }

    private static List<FragmentCommonTab> list(FragmentCommonTab... tabs) {
        return new ArrayList<>(Arrays.asList(tabs));
    }

    private static FragmentCommonTab camera() {
        return new FragmentCommonTab(R.string.UI2_HomeBttmBar_Camera, R.drawable.navi_btn_camera_selector,
                R.drawable.navi_btn_camera_pressed, new CameraTabFragment());
    }

    private static FragmentCommonTab album() {
        return new FragmentCommonTab(R.string.UI2_HomeBttmBar_Album, R.drawable.navi_btn_album_selector,
                R.drawable.navi_btn_album_pressed, new AlbumTabFragment());
    }

    private static FragmentCommonTab tracks() {
        return new FragmentCommonTab(R.string.UI2_HomeBttmBar_Tracks, R.drawable.navi_btn_track_selector,
                R.drawable.navi_btn_track_pressed, new TrackListTabFragment());
    }

    private static FragmentCommonTab store() {
        return new FragmentCommonTab(R.string.UI2_HomeBttmBar_Store, R.drawable.navi_btn_store_selector,
                R.drawable.navi_btn_store_pressed, new StoreWebTabFragment());
    }
}

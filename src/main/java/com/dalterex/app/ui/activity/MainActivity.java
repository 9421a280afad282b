/*
 * Hosts the app's home screen: a view pager of tabs with a bottom tab strip. The tab set is chosen
 * by the current AppMode and, for some modes, by login state or a stored setting. onCreate wires
 * things in order: initViews builds the permission manager, pager and tab list,
 * registerAutoNaviReceiver may answer a broadcast, and initPageListener subscribes to EventBus and
 * tracks the visible tab. The shared tabs list is rebuilt by loadTabs and extended by
 * refreshTracksTab, and each rebuild is pushed to pagerAdapter and tabStrip. ConfigEBusMsg events
 * drive tab refreshes, tab selection, a notification and badges, and onDestroy undoes the EventBus
 * and receiver registrations.
 */
package com.dalterex.app.ui.activity;

import common.ClickUtils;
import common.LogUtils;
import common.StringUtils;

import notification.NotificationHelper;

import navigation.RegisterNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.DialogHelper;
import app.oem.OemUtils;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.ConfigEBusMsg;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.core.modules.base.model.RedPoint;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.device.track.TrackListTabFragment;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.widget.buttomTab.HomePagerSlidingTabStrip;
import com.dalterex.app.ui.widget.viewpager.MyViewPager;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.ui.fragment.AbsFragment;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.xiaojinzi.component.anno.RouterAnno;

import collection.CollectionUtil;

import pager.MainPagerAdapter;
import helper.LocationPermissionUtils;

import tabs.TabConfig;
import perms.PermissionManager;
import session.SessionTracker;

import java.util.ArrayList;
import java.util.List;

import context.AppContext;

import org.greenrobot.eventbus.ThreadMode;

import quirks.DeviceQuirks;

@RouterAnno(host = "app", path = "main")
public class MainActivity extends AbsActionbarActivity {
    /**
     * Ordered tab model shared by the pager adapter, tab strip, page listener and click
     * interceptor; positions in this list are the pager positions.
     */
    public final List<FragmentCommonTab> tabs = new ArrayList<>();
    public HomePagerSlidingTabStrip tabStrip;
    public MyViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public PermissionManager permissionManager;
    /**
     * Time in milliseconds of the back press that showed the exit hint; it is zero until the first
     * press, so the first press always lands outside the 2000 ms window.
     */
    public long lastBackPressTime;
    /**
     * Static flag set in onSwitchToBackground; nothing in this class clears it.
     */
    public static boolean isHasSwitchToBg = false;
    /**
     * Null unless registerAutoNaviReceiver created it; onDestroy uses that null check to decide
     * whether to unregister.
     */
    public BroadcastReceiver autoNaviReceiver;
    public static final int KEY_ADD_DEV_PAGE = 2001;
    /**
     * Last tab fragment told it appeared; it gets back presses first and is told to disappear when
     * another page is selected.
     */
    public BaseTabFragment currentFragment;

    private void registerAutoNaviReceiver() {
        // Show dialog if needed and register the AutoNavi broadcast receiver
        if (OemUtils.isCurrentAppMode(AppMode.Viidure)&& AppContext.getInstance().appState.account.isLoggedIn()) {
            DialogHelper.showActivityDialogIfNeeded(this);
        }

        // The receiver is only created and registered when this check passes; onDestroy
        // unregisters it whenever it was created.
        if (DeviceQuirks.isLlServiceIdle()) {
            // On each matching broadcast it answers with a reply broadcast carrying fixed extras
            // plus this app's package name; other actions are ignored.
            autoNaviReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("AUTONAVI_STANDARD_BROADCAST_SEND".equals(intent.getAction())) {
                        LogUtils.info(TAG, "onReceive:" + intent.getAction());
                        Intent intent1 = new Intent("AUTONAVI_STANDARD_BROADCAST_RECV");
                        intent1.putExtra("KEY_TYPE", 12116);
                        intent1.putExtra("productName", "fullk80bsp");
                        intent1.putExtra("productModel", "k80bsp");
                        intent1.putExtra("cameraName", "RJAhd2053720A");
                        intent1.putExtra("cameraConnect", "AHD");
                        intent1.putExtra("cameraDisplay", "1024x600");
                        intent1.putExtra("imu", "");
                        intent1.putExtra("apkName", getPackageName());
                        intent1.putExtra("serviceAction", "com.autonavi.amapauto.gdarcameraservice");
                        sendBroadcast(intent1);
                        LogUtils.info(TAG, "send broadcast:AUTONAVI_STANDARD_BROADCAST_RECV,apkName:" + getPackageName() + ",serviceAction:com.autonavi.amapauto.gdarcameraservice");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
            // Registered with RECEIVER_EXPORTED, so broadcasts sent by other apps are delivered to
            // it.
            registerReceiver(autoNaviReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    private void initPageListener() {
        // Registered here and unregistered in onDestroy, so onReceiveMsg only gets ConfigEBusMsg
        // events after this call. The listener below uses tabStrip, so initViews must have run
        // first.
        EventBus.getDefault().register(this);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Guards against a position from a tab list that has since shrunk, for example
                // after loadTabs replaced it.
                if (position >= tabs.size()) return;

                FragmentCommonTab entry = tabs.get(position);
                Fragment fragment = entry.getFragment();
                // A fragment not yet attached is skipped entirely, so currentFragment and the
                // status bar stay as they were.
                if (!fragment.isAdded()) return;

                // Disappear last fragment
                if (null != currentFragment) {
                    currentFragment.onTabFragmentDisappear();
                }

                // Handle current baseTabFragment
                if (fragment instanceof BaseTabFragment) {
                    // A fragment that is not a BaseTabFragment leaves currentFragment pointing at
                    // the previous one, which has already been told to disappear.
                    currentFragment = (BaseTabFragment) fragment;
                    currentFragment.onTabFragmentAppear();
                }

                // Set appropriate status bar mode
                if (position == tabs.size() - 1) {
                    int colorInt = getColor(R.color.normal_white);
                    // Perceived brightness with 0.299/0.587/0.114 weights: a pure white
                    // (255,255,255) would give 255, above 192, so lightContent is true; a mid grey
                    // of 128 per channel gives 128 and false.
                    int brightness = (int) (Color.red(colorInt) * 0.299 +
                            Color.green(colorInt) * 0.587 +
                            Color.blue(colorInt) * 0.114);
                    boolean lightContent = brightness > 192;
                    setStatusBarMode(0, lightContent);
                } else {
                    // Every tab but the last uses the same rule as onCreate: the flag is true when
                    // the window title string is not empty.
                    setStatusBarMode(0, !StringUtils.isEmpty(getString(R.string.UI2_WindowTitle)));
                }

                // Apply night theme if required
                if (MainActivity.this.isStickDeviceMissing()) {
                    // Only in mgdvrpro mode with no stick device: the first tab gets the dark
                    // theme and every other tab switches it back off.
                    applyThemeMode(position == 0);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * True only when the mode is mgdvrpro, the CameraService module exists and it has no stick
     * device; every other case returns false.
     */
    public boolean isStickDeviceMissing() {
        if (DalterexSDK.appMode != AppMode.mgdvrpro) {
            return false;
        }
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (cameraService == null) {
            return false;
        }
        return cameraService.getStickDevice() == null;
    }


    public static boolean isTrackListTab(FragmentCommonTab tab) {
        return tab.getFragment() instanceof TrackListTabFragment;
    }


    public final void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Handle tab click interception if needed.
     *
     * @param position Clicked tab index.
     * @return true if intercepted.
     */
    public final boolean interceptTabClick(int position) {
        // Positions past the end are never intercepted, so the tab strip handles them normally.
        if (position >= tabs.size()) return false;

        if (OemUtils.isCurrentAppMode(AppMode.hfkeyr) && position == tabs.size() - 1) {
            AccountService accountService = DalterexSDK.getModule(AccountService.class);
            if (null != accountService && !accountService.isLogon()) {
                // In hfkeyr mode the last tab needs a logged-on account: the click is consumed and
                // the registration flow runs, and its callback then selects the tab. With four
                // tabs, a click on position 3 while logged out returns true and moves to tab 3
                // only when the callback fires. A missing AccountService lets the click through.
                RegisterNavigator.navigate(this, () -> setCurrentPage(position));
                return true;
            }
        }
        return false;
    }

    /**
     * Switch between night and day themes.
     *
     * @param darkTheme true if dark theme should be applied.
     */
    public void applyThemeMode(boolean darkTheme) {
        // Dark mode goes to adapter and tab strip together; the status bar flag and touch on the
        // camera preview view take the inverse, so touch is off while dark.
        pagerAdapter.setDarkMode(darkTheme);
        tabStrip.setDarkMode(darkTheme);
        setStatusBarMode(0, !darkTheme);
        ClickUtils.setTouchEnabled(!darkTheme, findViewById(R.id.FRAGLYT_Camera_Prev));
    }

    /**
     * Add the tracks tab or reload the tabs after config changes.
     */
    public final void refreshTracksTab() {
        // Returns quietly when the pager or adapter has not been set up yet.
        if (null == viewPager || null == pagerAdapter) return;

        if (OemUtils.isCurrentAppMode(AppMode.spedal)) {
            FragmentCommonTab trackTab = CollectionUtil.find(tabs, MainActivity::isTrackListTab);
            // In spedal mode the tracks tab is added at most once: only when no tab holds a
            // TrackListTabFragment and the stored setting, read with a FALSE default, is true, so
            // repeated calls add no duplicates.
            if (trackTab == null && (Boolean) SettingsStore.get("connect_ride_track_camera_tagboolean", Boolean.FALSE)) {
                // Inserted at index 2, which needs at least two existing tabs; the strip is then
                // re-bound so it shows the new tab.
                tabs.add(2, new FragmentCommonTab(
                        R.string.UI2_HomeBttmBar_Tracks,
                        R.drawable.navi_btn_track_selector,
                        R.drawable.navi_btn_track_pressed,
                        new TrackListTabFragment()
                ));
                pagerAdapter.setData(viewPager, tabs);
                tabStrip.setViewPager(viewPager);
            }
        } else if (OemUtils.isCurrentAppMode(AppMode.qfhisi) && tabs.size() == 3 && AppContext.getInstance().appState.account.isLoggedIn()) {
            // In qfhisi mode a three-tab list with a logged-in account is rebuilt through
            // loadTabs, which picks loginRefreshTabs for this mode, then pushed to the adapter and
            // strip.
            loadTabs();
            pagerAdapter.setData(viewPager, tabs);
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult:" + KEY_ADD_DEV_PAGE);

        // KEY_ADD_DEV_PAGE is the request code for the add-device page; only a RESULT_OK sets the
        // static flag on CameraTabFragment.
        if (requestCode == KEY_ADD_DEV_PAGE) {
            if (resultCode == RESULT_OK) {
                CameraTabFragment.isGotoDiscover = true;
            }
        } else if (requestCode == 13666) {
            if (resultCode == RESULT_OK) {
                // A successful result for request 13666 is forwarded on EventBus as an
                // AlbumEBusMsg with no payload.
                EventBus.getDefault().post(new AlbumEBusMsg(198918, null));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The current tab fragment gets first refusal; if its onBackPressed returns true nothing
        // else happens.
        if (null != currentFragment && currentFragment.onBackPressed()) {
            LogUtils.debug(TAG, "onBackPressed... currFragment consumed = " + ((AbsFragment) currentFragment).TAG);
            return;
        }

        // Exit needs two presses within 2000 ms: a press at t=0 shows the hint and records the
        // time, a press at t=1500 exits, while one at t=2500 only shows the hint again and
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            LogUtils.debug(TAG, "onBackPressed... exit app");
            MyApplication.getInstance().exit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home);

        // The status bar flag is true when the window title string is non-empty, the same rule the
        // page listener applies to every tab but the last.
        setStatusBarMode(0, !StringUtils.isEmpty(getString(R.string.UI2_WindowTitle)));
        // Order matters: initViews creates tabStrip and permissionManager, which initPageListener
        // and onResume use.
        initViews();
        registerAutoNaviReceiver();
        initPageListener();
        // Publishes this activity as the app-wide current activity.
        AppContext.getInstance().currentActivity = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPageListener.
        EventBus.getDefault().unregister(this);
        if (autoNaviReceiver!=null) {
            unregisterReceiver(autoNaviReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("MissingPermission")
    public void onReceiveMsg(ConfigEBusMsg msg) {
        // msgId 2 re-checks the tab set after configuration changes.
        if (msg.msgId == 2) {
            refreshTracksTab();  // Add the tracks tab if needed
        } else if (msg.msgId == 3) {
            int position = (int) msg.param;  // Select a specific tab in the home view
            // msgId 3 selects tab param through the strip, skipped when the views are missing or
            // that tab is already showing.
            if (null != tabStrip && null != viewPager && viewPager.getCurrentItem() != position) {
                tabStrip.selectTab(position);
            }
        } else if (msg.msgId == 4) {

            // msgId 4 shows the notification only when the notification permissions are granted;
            // otherwise it returns silently.
            if (!LocationPermissionUtils.hasPermissions(this, LocationPermissionUtils.Notification.permissions.toArray(new String[0])))
                return;
            NotificationHelper.INSTANCE.showNotification(this, NotificationHelper.INSTANCE.getChannel(), 1, null, getString(R.string.navi_notification_txt), null);
        } else if (msg.msgId == 5) {
            int position = (int) msg.param2;  // Tab position
            RedPoint badge = (RedPoint) msg.param;
            // msgId 5 sets badge param on tab param2, only when the position is below the
            // adapter's page count; position 4 with 4 pages is dropped.
            if (null != tabStrip && null != viewPager && null != viewPager.getAdapter() && viewPager.getAdapter().getCount() > position) {
                tabStrip.setBadge(position, badge);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to permissionManager, created in initViews.
        permissionManager.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionTracker.getInstance().register(this);
        // On each resume permission listening starts outside family mode and is stopped in family
        // mode.
        if (!OemUtils.isFamilyMode()) {
            permissionManager.startListening();
        } else {
            permissionManager.stopListening();
        }
        // Requests the terminal info push on every resume, passing false.
        DalterexSDK.getModule(MsgerService.class).asyncPushTerminalInfos(false);
    }

    public final void loadTabs() {
        // Clears first so each call replaces rather than appends; refreshTracksTab relies on this
        // when it reloads.
        tabs.clear();
        // The first matching branch wins. Viidure and spedal match only with their extra
        // condition, so a logged-out Viidure, or spedal without the stored setting, falls through
        // to the remaining checks and, failing those, to defaultTabs.
        if (OemUtils.isCurrentAppMode(AppMode.hfkeyr)) {
            tabs.addAll(TabConfig.loginRequiredTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.honnmono)) {
            tabs.addAll(TabConfig.presetPageTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.vycol,AppMode.pelseedashcam)) {
            tabs.addAll(TabConfig.sharedModeTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.yiqixing)) {
            tabs.addAll(TabConfig.swipeLockedTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.Viidure) && AppContext.getInstance().appState.account.isLoggedIn()) {
            tabs.addAll(TabConfig.loggedInTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.spedal) && (Boolean) SettingsStore.get("connect_ride_track_camera_tagboolean", Boolean.FALSE)) {
            tabs.addAll(TabConfig.rideTrackTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.onguard)) {
            tabs.addAll(TabConfig.alternateTabs(this));
        } else if (OemUtils.isCurrentAppMode(AppMode.qfhisi)) {
            tabs.addAll(TabConfig.loginRefreshTabs(this));
        } else {
            tabs.addAll(TabConfig.defaultTabs(this));
        }
    }

    @Override
    public void onSwitchToBackground() {
        isHasSwitchToBg = true;
    }

    public void initViews() {
        // Built first because onResume and onRequestPermissionsResult call into it.
        permissionManager = new PermissionManager(this);
        tabStrip = findViewById(R.id.home_tab_strip);
        viewPager = findViewById(R.id.vpgr_Home);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled for these modes
        viewPager.setScrollEnable(!(OemUtils.isCurrentAppMode(AppMode.hfkeyr, AppMode.honnmono, AppMode.yiqixing)));
        // Scrolling is decided before the tab list exists; a list of one tab or fewer disables it
        // again below.
        loadTabs();

        pagerAdapter.setData(viewPager, tabs);
        // The offscreen limit equals the tab count, so every tab fragment is kept alive once
        // created.
        viewPager.setOffscreenPageLimit(tabs.size());
        // With zero or one tab the strip is hidden and never bound, so interceptTabClick is not
        // installed.
        if (tabs.size() <= 1) {
            viewPager.setScrollEnable(false);
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageClickIntercept(this::interceptTabClick);
            if (OemUtils.isCurrentAppMode(AppMode.honnmono)) {
                // honnmono starts on the second-to-last tab: four tabs open at index 2 and two
                // tabs at index 0.
                viewPager.setCurrentItem(Math.max(tabs.size() - 2, 0));
            }
        }
    }
}

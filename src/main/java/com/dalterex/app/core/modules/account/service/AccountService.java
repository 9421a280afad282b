/*
 * Keeps the current user session and account-wide state for the app. init builds the user helpers
 * and installs an HTTP hook for the gateway host: the hook signs each request, re-logs in when the
 * session has timed out and records session refreshes on successful responses. initDelay restores
 * the last user and IP location, and initInnerDelay starts network fetches, so both need init to
 * have run first. EventBus messages start or stop the AI task checker, and a network change
 * re-runs auto login. VIP permissions are mirrored between ConfigMgr.appInfo and SettingsStore.
 */
package com.dalterex.app.core.modules.account.service;

import task.BackgroundTask;
import util.CryptoUtils;
import common.JsonUtils;
import common.LogUtils;
import common.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.db.UserDaoPlus;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.IpAddress;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.model.VIPPermissionInfo;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.base.model.NetworkConfig;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.core.modules.skin.db.AiResultNao;
import com.dalterex.app.core.modules.skin.db.AiTaskScheduledChecker;

import http.HttpRequest;

import listener.HttpRequestListener;

import api.UrlConstants;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import context.AppContext;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.oem.OemUtils;

public class AccountService extends AbsService {

    /**
     * The stored value is decrypted lazily by getDecryptSK, and SK_VERSION is sent in the
     * srapi_sver header next to every signature made with it.
     */
    public static final String SK = "";  // 安全密钥，与version配合使用
    public static final String SK_VERSION = "1";

    /**
     * Cache for getDecryptSK; while it is empty, each call decrypts again.
     */
    public String decryptSK = "";  // 解密后的SK

    /**
     * Null until initDelay loads the last user from userDao, which is why the checks below test
     * for null first.
     */
    public User user; //当前在线用户
    public IpAddress ipAddress;

    public UserDaoPlus userDao;
    public UserNao userNao;

    public AiResultNao aiResultNao;

    public AiTaskScheduledChecker aiTaskScheduledChecker;

    public AccountService(final Context context) {
        super(context);
    }

    public boolean isLogon() {
        return user != null && user.isLogon;
    }

    @Override
    public void init() {
        // The helpers are created before registering with EventBus, so no handler can run before
        // userNao exists.
        userDao = new UserDaoPlus();
        userNao = new UserNao(this, userDao);
        aiResultNao = new AiResultNao();

        aiTaskScheduledChecker = new AiTaskScheduledChecker(this);

        initHttpRequestCreateListener();
        EventBus.getDefault().register(this);
    }

    /**
     * 在请求接口创建时，在请求头里添加一些必传的信息，如用户相关和安全相关
     */
    private void initHttpRequestCreateListener() {
        // The listener is built with a list holding only the gateway host.
        final List<String> urlStrList = new ArrayList<>();
        urlStrList.add(UrlConstants.APPGW_HOST);
        HttpRequest.addHttpRequestListener(new HttpRequestListener(urlStrList) {
            @Override
            public void onRequestCreate(HttpRequest request, int index, final String url, final String serviceName) {
                if (request != null) {
                    // 签名参数：imei + srapi_time + 解密后的SK
                    String mImei = "";
                    // If PhoneService is absent, the IMEI header stays empty, but a signature is
                    // still computed.
                    final PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
                    if (phoneService != null) {
                        mImei = phoneService.getImei();
                    }
                    // The time is read once, so the header and the signature carry the same value.
                    final String srapi_time = String.valueOf(System.currentTimeMillis());
                    final String sign = CryptoUtils.sign(mImei, srapi_time, getDecryptSK());
                    request.addHeader("srapi_imei", mImei);
                    request.addHeader("srapi_time", srapi_time);
                    request.addHeader("srapi_sver", SK_VERSION);
                    request.addHeader("srapi_sign", sign);
                }

                // Only develop builds log the headers, after the signing headers have been added.
                if (request != null && AppInfo.isDevelopVersion()) {
                    final Map<String, List<String>> rHeadeMap = request.getConnection().getRequestProperties();
                    for (final Map.Entry<String, List<String>> stringListEntry : rHeadeMap.entrySet()) {
                        final String key = stringListEntry.getKey();
                        final Object value = stringListEntry.getValue();
                        LogUtils.debug("HTTP", "Request HeadName = " + key + ", headValue = " + value);
                    }
                }

                // 自动登录：session过期时（登录、登出接口除外）重新登录
                if (user == null || !user.isLogon || !user.isSessionTimeout() || UrlConstants.USER_LOGIN.equals(url) || UrlConstants.USER_LOGOUT.equals(url)) {
                    return;
                }
                // The lock is the anonymous listener instance, not the AccountService, so it
                // orders only callers of this hook. The state is checked again under the lock
                // because another thread may change it in between.
                synchronized (this) {
                    if (user.isLogon && user.isSessionTimeout()) {
                        // 更新用户最新状态，不用管返回状态值
                        userNao.login(user, null);
                    }
                }
            }

            @Override
            public void onResponseCode(HttpRequest request, int index, final String url, final String serviceName, final int code, final HttpURLConnection connection) {
                // 更新Session刷新时间
                if (code != 200 || user == null || !user.isLogon) {
                    return;
                }
                // 只读取请求头的Cookie，避免读取其他header
                final String cookieString = connection.getRequestProperty("Cookie");
                if (cookieString != null && cookieString.contains(user.sessionId)) {
                    user.sessionRefreshTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onResponseBody(int index, String url, String serviceName, String body) {
            }
        });
    }

    @Override
    public void initDelay() {
        // The user loaded here may not be logged on; isLogon and checkAutoLogin decide that later.
        this.user = userDao.queryLastUser();
        // 恢复IP地址
        try {
            final String ipJson = (String) SettingsStore.get("app_last_ip_address_tagstring", null);
            if (ipJson != null) {
                // If the constructor throws, ipAddress stays null and the fallback below is used.
                ipAddress = new IpAddress(ipJson);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        if (ipAddress == null) {
            //北京地区
            ipAddress = new IpAddress();

            ipAddress.country = "";
            ipAddress.countryCode = "";
            ipAddress.province = "";
            ipAddress.provinceCode = "131";
            ipAddress.city = "";
            ipAddress.cityCode = "131";
            ipAddress.latitude = 3992484;
            ipAddress.longitude = 11640481;
        }
    }

    @Subscribe
    public void onUserMsgReceive(final UserEBusMsg<?> msg) {
        // One message id starts the AI task checker and another stops it; all other ids are
        // ignored.
        if (msg.msgId == 327681) {
            checkAiTask();
        } else if (msg.msgId == 327682) {
            stopCheckAiTask();
        }
    }

    // 获取服务器时间（优先用登录时的服务器时间，未登录则用IP地址接口的systime）
    public long getServerTime() {
        if (user != null && user.isLogon) {
            // Adds the offset recorded at login to the phone clock: with loginServerTime 10500 and
            // loginPhoneTime 10000, the result is the current phone time plus 500 ms.
            return System.currentTimeMillis() + user.loginServerTime - user.loginPhoneTime;
        }
        if (ipAddress == null) {
            return System.currentTimeMillis();
        }
        // Without a login, the same offset is taken from the IP lookup's systime and loctime;
        // without either, the phone clock is returned as is.
        return System.currentTimeMillis() + ipAddress.systime - ipAddress.loctime;
    }

    // 网络变化后
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPhoneMsgReceive(final PhoneEventBusMsg<?> event) {
        // The EventBus BACKGROUND mode keeps this handler off the main thread, so the login and
        // status calls below do not block the UI.
        if (event.msgId == 131840) {
            final NetworkConfig networkConfig = (NetworkConfig) event.param;

            // 设置请求使用的默认网络
            HttpRequest.setDefaultNetwork(networkConfig.getInternetNetwork());
            checkAutoLogin();
            checkNetdevStatus();
            if (networkConfig.getInternetNetwork() == null) {
                stopCheckAiTask();
            }
        }
    }

    // 检查联网设备状态
    private void checkNetdevStatus() {
        final CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        final NetdevService netdevService = DalterexSDK.getModule(NetdevService.class);
        // Only the stick device is checked, and nothing happens when there is none.
        final Device device = cameraService.getStickDevice();
        if (device == null) {
            return;
        }
        netdevService.checkStatus(device.devUuid, true);
    }

    private void checkPushId() {
        // When account login is enabled, it takes precedence. Otherwise the second message is
        // posted only outside Viidure mode with AI enabled, and in every other case nothing is
        // posted.
        if (AppContext.getInstance().config.features.isAccountLogin()) {
            EventBus.getDefault().post(new UserEBusMsg<>(327941, null));
        } else if (!OemUtils.isCurrentAppMode(AppMode.Viidure) && (AppContext.getInstance().config.features.isAiEnabled())) {
            // 非Viidure版本
            EventBus.getDefault().post(new UserEBusMsg<>(327939, null));
        }
    }

    // 自动登录
    public synchronized void checkAutoLogin() {
        // A login is attempted only for a known user who is offline, did not log out manually, and
        // has a username plus either a password or an access token. An offline user without these
        // runs funcQuerySubmit instead, and a logged-on user is left alone.
        if (user != null && !user.isLogon && !user.isManualLogout && (!StringUtils.isEmpty(user.username) && (!StringUtils.isEmpty(user.password) || !StringUtils.isEmpty(user.accessToken)))) { //非主动登出
            // 自动登录
            userNao.login(user, null);
        } else {
            if (!isLogon()) {
                userNao.funcQuerySubmit(null);
            }
        }
    }

    @Override
    public void initInnerDelay() {
        // 获取IP地址
        userNao.getIpAddress();
        // 获取服务器下发的链接
        userNao.getResLinks();

        checkPushId();
    }

    // 启动AI任务检查
    public synchronized void checkAiTask() {
        // Does nothing when AI is disabled or before init has created the checker.
        if (AppContext.getInstance().config.features.isAiEnabled()) {
            if (aiTaskScheduledChecker != null) {
                aiTaskScheduledChecker.start();
            }
        }
    }

    // 停止AI任务检查
    private synchronized void stopCheckAiTask() {
        if (AppContext.getInstance().config.features.isAiEnabled()) {
            if (aiTaskScheduledChecker != null) {
                aiTaskScheduledChecker.stop();
            }
        }
    }

    public boolean is4GDevUser() {
        // The flag only ever turns true: once set, the device scan is skipped. A false result is
        // not stored, so users without a networked device rescan devCloudDao on every call.
        boolean is4GDevUser = (boolean) SettingsStore.get("is_4gdev_user_tagboolean", false);
        if (is4GDevUser) {
            return true;
        }

        // 查有没有4G设备，有的话，把标志记上，以后只需要从SettingsStore中读标志
        for (final Object ob : DalterexSDK.getModule(CameraService.class).devCloudDao.findAll()) {
            final DeviceCloud device = (DeviceCloud) ob;
            if (device.isNetdev()) {
                // 查到有，就更新标志
                SettingsStore.put("is_4gdev_user_tagboolean", true);
                return true;
            }
        }
        return false;
    }

    //************************************ VIP功能 更新 开始 ************************************
    // 过期时间取vipend与expire中较大者
    public void updateVipFunc(final @Nullable JSONObject json) {
        if (json == null) {
            clearVipFunc();
            return;
        }

        final JSONArray jsonArray = json.optJSONArray("func");
        final long vipend = json.optLong("vipend");
        final long expire = json.optLong("expire");
        // optLong returns 0 for a missing field, so vipend 5000 and expire 8000 give 8000. If both
        // are absent, the result is 0 and the expiry check below is skipped.
        final long vipEndTime = Math.max(vipend, expire);
        if (jsonArray == null) {
            // func为空：未开通
            clearVipFunc();
            return;
        }

        if (vipEndTime > 0 && System.currentTimeMillis() > vipEndTime) {
            // 过期：已过期视为未有vip
            clearVipFunc();
            return;
        }

        // The whole JSON object is stored and also parsed into VIPPermissionInfo, so the stored
        // copy and the in-memory copy match.
        final String appInfoJson = json.toString();
        SettingsStore.put("vip__tagstring", appInfoJson);
        ConfigMgr.appInfo.vipPermissionInfo = (VIPPermissionInfo) JsonUtils.fromJson(VIPPermissionInfo.class, appInfoJson);
    }

    private void clearVipFunc() {
        ConfigMgr.appInfo.vipPermissionInfo = null;
        // A marker string is stored here, whereas initVipFunc stores null.
        SettingsStore.put("vip__tagstring", "no_vip_func_permission");
    }

    public void initVipFunc() {
        final VIPPermissionInfo vipPermissionInfo = ConfigMgr.appInfo.vipPermissionInfo;
        // VIP granted by fcode is kept; all other VIP state is cleared from memory and storage.
        if (vipPermissionInfo != null && "fcode".equals(vipPermissionInfo.way)) {
            // fcode方式的VIP保留
            return;
        }
        ConfigMgr.appInfo.vipPermissionInfo = null;
        SettingsStore.put("vip__tagstring", null);
    }

    //************************************ VIP功能 更新 完毕 ************************************

    @Override
    public void onDestroy() {
        // Unregistering first means no later message can restart the checker after it is stopped.
        EventBus.getDefault().unregister(this);
        // 模块销毁后不再收到登出消息，AI任务检查随之停止
        stopCheckAiTask();
    }

    public void asyncCheckAutoLogin() {
        // Runs checkAutoLogin on a background task; its synchronized modifier keeps this call from
        // overlapping a network-triggered one.
        final BackgroundTask backgroundTask = new BackgroundTask("asyncCheckAutoLogin") {
            @Override
            public void vrun() {
                checkAutoLogin();
            }
        };
        backgroundTask.start();
    }
    private String getDecryptSK() {
        if (StringUtils.isEmpty(decryptSK)) {
            // Always decrypts with the Viidure mode key, whatever the current app mode.
            decryptSK = CryptoUtils.decrypt(SK, AppMode.Viidure.key);
        }
        return decryptSK;
    }
}

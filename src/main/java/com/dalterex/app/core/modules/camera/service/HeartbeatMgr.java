/*
 * Keeps a connected camera alive with one session per current device: a socket handler chosen by
 * API type, a mail-check timer that sends keep-alive or mailbox commands, and a GPS timer that
 * polls position and signal. The synchronized start makes repeat calls for the running device a
 * no-op; otherwise it stops the old session before starting a new one. The socket handler reports
 * back through socketStopped, which either restarts the session a limited number of times or
 * reports the device disconnected. The timer tasks run on Timer threads and share isRunning, the
 * static pause flags and the failure counters with the calling threads.
 */
package com.dalterex.app.core.modules.camera.service;

import apiseven.PreviewConfig;

import common.LogUtils;
import common.SleepUtils;

import apifour.ConnectionHolder;
import apifour.FileStatusChecker;

import apisix.RoutingShakeHandler;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import apitwo.ArkDeviceChecker;
import apitwo.OemShakeHandler;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.RspMsg;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import apithree.Type3ShakeHandler;

import apiseven.GpsCapabilityChecker;

import apione.MailSocketShakeHandler;

import command.CmdSender;

import apieight.DeviceModelChecker;
import apieight.MailDispatcher;

import apifive.ApiCommandRouter;

import apifivemsg.MsgKeyFactory;

import apifourcmd.ParamBuilder;

import app.oem.OemUtils;

import apiten.PollShakeHandler;

import quirks.FilePathMapper;
import devicelink.HttpHelper;
import devicelink.ShakeHandler;
import quirks.DeviceQuirks;

public class HeartbeatMgr implements ShakeHandler.Listener {

    public static final String TAG = "HeartbeatMgr";
    /**
     * Prefix of a per-device SettingsStore key, completed with devUuid and "_tagint", that counts
     * how many sessions have tried the mail socket.
     */
    public static final String MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY = "MAIL_SOCKET_SUPPORT_CHECK_TIME";  // 尝试MAIL SOCKET次数的存储键
    /**
     * Also bounds how many times socketStopped restarts the session.
     */
    public static final int MAIL_SOCKET_SUPPORT_CHECK_TIME = 3; // 支持MAIL SOCKET的最大失败次数，超过这个次数后，就不再使用MAIL SOCKET通讯
    /**
     * 邮箱时间间隔
     */
    public static int MAIL_CHECK_PERIOD = 4000;
    /**
     * gps 标签时间间隔
     */
    public static int GPS_CHECK_PERIOD = 1000;
    /** 邮箱命令查询报错次数 */
    private static final int MAIL_CHECK_ERR = 3;


    /**
     * Reset to false on every start and read only by the mail task; isGpsPaused starts true, so
     * the GPS task skips position queries until it is cleared, though signal queries still run.
     */
    public static boolean isPaused = false;
    public static boolean isGpsPaused = true;

    private boolean isRunning;

    private final CameraService cameraService;

    /**
     * Reused as the result in checkCmdMail for API types whose check produces no reply of its own.
     */
    private final RspMsg successRspMsg = new RspMsg();

    private final RspMsg failedRspMsg = new RspMsg(-1);

    private Device curDevice;

    private Timer httpMailTimer;

    private Timer gpsPosTimer;

    private ShakeHandler socketShakeHandler;

    public HeartbeatMgr(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    private int gpsErrCount = 0;
    /**
     * Counts mail ticks for the whole object's life; initParam does not reset it, and it drives
     * the every-second and every-third extra mailbox commands.
     */
    private int hbCount = 0;
    private int tireQueryTireErrCount = 0;
    private int mailTimeOutCount = 0;

    /**
     * Not reset by initParam, so it carries across socketStopped restarts; only
     * initParamWhenConnect clears it.
     */
    private int mailSocketErrorCount = 0;

    /**
     * Type 1 uses the socket alone plus timers when the device reports support (1). It falls back
     * to HTTP timers when the stored attempt count has reached 3 and support is not -1. Otherwise
     * it bumps the count and runs both; e.g. a stored count of 2 becomes 3 and both run, and the
     * next start uses HTTP only. Type 6 gets a socket handler and no timers.
     */
    private void _startHeartbeat(Device device) {
        LogUtils.w(TAG, "start heartbeat:" + device.deviceName);
        this.curDevice = device;
        initParam();
        final int devApiType = device.devApiType;
        if (devApiType == 1) {
            // 支持SOCKET 的次数
            int mail_socket_support_check_time = (int) SettingsStore.get(MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY
                            + device.devUuid + "_tagint", 0);
            int mailSocketSupport = device.supportMailSocket; // 设置是否支持
            if (mailSocketSupport == 1) {
                socketShakeHandler = new MailSocketShakeHandler();
                socketShakeHandler.attach(curDevice, this);
                startHttpTimer();
            } else if (mail_socket_support_check_time >= MAIL_SOCKET_SUPPORT_CHECK_TIME
                    && mailSocketSupport != -1) {
                                // 最大检测次数失败，开启http邮箱查询
                startHttpTimer();
            } else {
                                // 记录去尝试次数

                if (!TextUtils.isEmpty(device.devUuid)) {
                    SettingsStore.put(MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY + device.devUuid + "_tagint",
                            mail_socket_support_check_time + 1);
                }
                                // 开启http邮箱查询、socket邮箱查询
                startHttpTimer();
                socketShakeHandler = new MailSocketShakeHandler();
                socketShakeHandler.attach(curDevice, this);
            }
        } else if (devApiType == 3) {
            socketShakeHandler = new Type3ShakeHandler();
            socketShakeHandler.attach(curDevice, this);
            startHttpTimer();
        } else if (devApiType == 6) {
            socketShakeHandler = new RoutingShakeHandler();
            socketShakeHandler.attach(curDevice, this);
        } else if (devApiType == 10) {
            socketShakeHandler = new PollShakeHandler();
            socketShakeHandler.attach(curDevice, this);
            startHttpTimer();
        } else if (devApiType == 2) {
            if (OemUtils.isSpIn(device, "LING_DU")) {
                socketShakeHandler = new OemShakeHandler();
                socketShakeHandler.attach(curDevice, this);
            }
            startHttpTimer();
        } else {
            startHttpTimer();
        }
    }

    /**
     * Clears per-session state only; hbCount and mailSocketErrorCount survive.
     */
    private void initParam() {
        isRunning =  true;
        isPaused = false;
        tireQueryTireErrCount = 0;
        gpsErrCount = 0;
        mailTimeOutCount = 0;
    }

    private void startHttpTimer() {
        // Each timer is created only when null, so repeated calls never double-schedule; the first
        // mail check fires after one full period.
        if (httpMailTimer == null) {
            httpMailTimer = new Timer("HeartbeatMgr");
            if (curDevice.devType == 7) {
                MAIL_CHECK_PERIOD = 2 * 1000;
            } else {
                MAIL_CHECK_PERIOD = 4 * 1000;
            }
            try {
                // If scheduling throws, a fresh Timer is scheduled once; a second failure
                // propagates.
                httpMailTimer.schedule(new CmdMailTimerTask(), MAIL_CHECK_PERIOD, MAIL_CHECK_PERIOD);
            } catch (Exception e) {
                LogUtils.error(TAG,"startHttpTimer error:" + e.getMessage());
                httpMailTimer = new Timer("HeartbeatMgr");
                httpMailTimer.schedule(new CmdMailTimerTask(), MAIL_CHECK_PERIOD, MAIL_CHECK_PERIOD);

            }
        }
        if (gpsPosTimer == null) {
            // Skips the GPS timer when the device lacks preview GPS and either FilePathMapper does
            // not support it or none of the four checks pass. Otherwise polling starts at once at
            // GPS_CHECK_PERIOD.
            if (!curDevice.capacity.isSupportPreviewGps()
                    && (FilePathMapper.isSupported(curDevice)
                    ? !(ArkDeviceChecker.isArkDevice(curDevice)
                    || FileStatusChecker.checkStatus(curDevice)
                     || DeviceModelChecker.isModelSupported(curDevice)

                    || GpsCapabilityChecker.isGpsCapable(curDevice))
                    : true)) {
                return;
            }
            gpsPosTimer = new Timer("HttpGpsPosition");
            gpsPosTimer.schedule(new GpsPosTimerTask(), 0, GPS_CHECK_PERIOD);
        }
    }

    private void stopHttpTimer() {
        if (httpMailTimer != null) {
            // Timers are nulled after cancel so startHttpTimer recreates them next session.
            httpMailTimer.cancel();
            httpMailTimer = null;
        }
        if (gpsPosTimer != null) {
            gpsPosTimer.cancel();
            gpsPosTimer = null;
        }
    }

    public synchronized void destroy() {
        if (this.curDevice != null) {
            stop(this.curDevice);
        }
        LogUtils.w(TAG, "destroy heartbeat.");
    }

    public void initParamWhenConnect(){
        mailSocketErrorCount = 0;
    }

    public void restart(Device device) {
        LogUtils.w(TAG, "restart heartbeat.");
        // Not synchronized; stop targets the old curDevice, then start begins the new one.
        stop(this.curDevice);
        start(device);
    }

    public synchronized void start(Device device) {
        if (this.curDevice != null) {
            // A stopped session for the same device is started afresh because isRunning is false.
            if (this.curDevice.equals(device) && this.isRunning) {
                // has already started
                return;
            } else {
                stop(this.curDevice);
            }
        }
        _startHeartbeat(device);
    }

    public void stop(Device device) {
        // Calls for any device other than the current one are ignored, so a stale caller cannot
        // stop a newer session; curDevice is kept after stopping.
        if (!Objects.equals(curDevice, device)) return;
        LogUtils.w(TAG, "stop heartbeat,isRunning:" + isRunning);
        if (isRunning) {
            if (socketShakeHandler != null) {
                socketShakeHandler.detach();
                socketShakeHandler = null;
            }

            stopHttpTimer();

            isRunning = false;
        }
    }


    @Override
    public synchronized void socketStopped(int cmd) {
        if (cmd == -1) {
            if (mailSocketErrorCount >= MAIL_SOCKET_SUPPORT_CHECK_TIME) {
                // socket 多次出现连通异常
                LogUtils.error(TAG, "socketStopped >= MAIL_SOCKET_SUPPORT_CHECK_TIME");
                return;
            }
            if (!isRunning) {
                // 不处于运行状态
                LogUtils.error(TAG, "isRunning is false");
                return;
            } else {
                PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
                if (phoneService == null) {
                    return;
                }
                SleepUtils.sleep(3000);
                if (!phoneService.netMgr.isBindDevNetwork() || !curDevice.isConnected()) {
                    LogUtils.error(TAG, "socketStopped not isBindDevNetwork");
                    // 未绑定热点
                   stopHttpTimer();
                   // Clearing isRunning makes both timer tasks do nothing until the next start.
                   this.isRunning = false;
                   cameraService.deviceDisconnect(curDevice);
                   return;
                }
                mailSocketErrorCount++;
                restart(curDevice);
            }


        }
    }

    public class CmdMailTimerTask extends TimerTask {

        @Override
        public void run() {
            // The timer keeps firing while stopped or paused; each tick just returns.
            if (!isRunning || isPaused) {
                return;
            }
            checkCmdMail(curDevice);
        }

    }

    /**
     * Picks the check by devApiType, then counts consecutive non-zero result codes. A disconnect
     * is reported only on a special phone model or type 8, e.g. codes -1, -1, -1 reach 3 and call
     * deviceDisconnect, while any code 0 resets the count.
     */
    private void checkCmdMail(Device device) {
        hbCount++;
        RspMsg rsp;
        if (curDevice.devApiType == 4) {
            rsp = ConnectionHolder.getConnection().send(ParamBuilder.build(
                "CTP_KEEP_ALIVE", new ArrayMap<>()));
        } else if (curDevice.devApiType == 7) {
            rsp = PreviewConfig.create(true);
        } else if (curDevice.devApiType == 11) {
            rsp = successRspMsg;
            // 不做查询

        } else if(curDevice.devApiType == 8){
            // A missing sender, or a sender that is unconnected and not ready, counts as a failed
            // check.
            if(MailDispatcher.get().sender != null) {
                boolean isMailConnected = MailDispatcher.get().sender.isConnected();
                if (!isMailConnected) {
                    isMailConnected = MailDispatcher.get().checkReady();
                }

                if (isMailConnected) {
                    rsp = successRspMsg;
                } else {
                    rsp = failedRspMsg;
                }
            } else {
                rsp = failedRspMsg;
            }
        } else if (curDevice.devApiType == 5) {
            rsp = ApiCommandRouter.getInstance().send(MsgKeyFactory.keyOf(0x11111111));
        } else if (curDevice.devApiType == 10) {
            rsp = CmdSender.send(device, AbsApi.Basic_Msg_MailBox, null);
        } else {
            if (curDevice.devApiType == 2) {
                SleepUtils.sleep(1000);
                if (OemUtils.isSpIn(device, "LING_DU")) {
                    // 查询存储卡状态
                    if (device.status.sdcardState == 0x0d) {
                        // 此存储卡状态下不进行后续的查询
                        return;
                    }
                }
                CmdSender.send(device, AbsApi.DEV_SDCARD_STATUS_QUERY, null);
                CmdSender.send(device, AbsApi.Config_QUERY_Voice_Microphone, null);
                if (OemUtils.isCurrentAppMode(AppMode.xbhk,AppMode.theta,AppMode.kaedear,AppMode.Viidure)) {
                    // Tire queries stop once two ticks in a row fail both the front tire and the
                    // voltage query, until initParam resets the count; the front-tire result is
                    // later replaced by the mailbox result.
                    if (tireQueryTireErrCount < 2) {
                        rsp = CmdSender.send(device, AbsApi.Tire_info_front, null);
                        CmdSender.send(device, AbsApi.Tire_info_rear, null);
                        RspMsg voltageRsp = CmdSender.send(device, AbsApi.Config_Volgate_level, null);
                        if (rsp.isSuccess() || voltageRsp.isSuccess()) {
                            tireQueryTireErrCount = 0;
                        } else {
                            tireQueryTireErrCount++;
                        }
                    }
                }

                if(OemUtils.isCurrentAppMode(AppMode.hfkeyr)) {
                    // 使用另外的心跳包
                    if (OemUtils.isSpIn(device,"LELIAN")) {
                        // This device only gets an HTTP request to port 8080 and returns before
                        // the mailbox query and failure counting.
                        HttpHelper.request(String.format("http://%s:8080", device.ipAddrStr), null);
                        return;
                    }
                }
            }

            // 发送邮箱消息
            rsp = CmdSender.send(device, AbsApi.Basic_Msg_MailBox, null);
            // On tick 6 both extra commands run, adding 2 seconds of sleep; only the third-mailbox
            // result replaces rsp.
            if (hbCount % 2 == 0) {
                SleepUtils.sleep(1000);
                CmdSender.send(device, AbsApi.Basic_Msg_MailBox_2, null);
            }
            if (hbCount % 3 == 0) {
                SleepUtils.sleep(1000);
                // 再发送一次
                rsp = CmdSender.send(device, AbsApi.Basic_Msg_MailBox_3, null);
            }

        }

        if(rsp.code == 0) {
            mailTimeOutCount = 0;
        } else {
            mailTimeOutCount++;
        }

        if(DeviceQuirks.isSpecialPhoneModel() || curDevice.devApiType == 8) {
            if(mailTimeOutCount >= MAIL_CHECK_ERR) {
                cameraService.deviceDisconnect(curDevice);
            }
        }


    }

    public class GpsPosTimerTask extends TimerTask {

        @Override
        public void run() {
            // Failures count only for devices without preview GPS. The count is checked before it
            // is incremented, so the twelfth consecutive failure cancels the timer. That tick
            // still queries the signal, and the next session recreates the timer.
            if(isRunning && !isGpsPaused) {
                RspMsg rsp = cameraService.cmdSender.queryRtsGpsInfo(curDevice);
                if (!rsp.isSuccess() && !curDevice.capacity.isSupportPreviewGps()) {
                    if (gpsErrCount > 10) {
                        if (gpsPosTimer != null) {
                            gpsPosTimer.cancel();
                            gpsPosTimer = null;
                        }
                        LogUtils.error(TAG, "this device is not support preview gps ,timer canceled.");
                    } else {
                        gpsErrCount++;
                    }
                } else {
                    gpsErrCount = 0;
                }
            }
            if(isRunning){
                cameraService.cmdSender.queryGpsSignal(curDevice);
            }
        }

    }


}

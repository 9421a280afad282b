package com.dalterex.app.core.modules.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalterex.app.core.modules.base.DalterexSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.net.InetAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.DashCamStandIn;

/** The phone on the dash-cam's Wi-Fi (gateway 127.0.0.1) and the dash-cam stand-in, for the camera tests. */
public final class CameraTestRig {
    public static final String CAM_BSSID = "02:00:00:00:00:01";

    private CameraTestRig() {
    }

    /** Wi-Fi joined to the camera's hotspot: gateway and DHCP server 127.0.0.1, the phone 127.0.0.1. */
    public static void wifiAtLoopback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DalterexSDK.init(app);
        WifiManager wm = (WifiManager) app.getSystemService(WifiManager.class);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        dhcp.serverAddress = 0x0100007f;
        shadowOf(wm).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(CAM_BSSID);
        shadowOf(info).setSSID("AW-100_CAM");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);
    }

    public static DashCamStandIn startCam() throws Exception {
        return startCam(new DashCamStandIn(Files.createTempDirectory("dashcam").toFile()));
    }

    public static DashCamStandIn startCam(DashCamStandIn cam) throws Exception {
        // The ports are fixed; another run on this machine may still hold them for a moment.
        for (int i = 0; ; i++) {
            try {
                cam.start();
                return cam;
            } catch (java.net.BindException e) {
                cam.stop();
                if (i >= 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Waits up to ms for the condition. */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The button showing this text in a view tree (a dialog's), or null. */
    public static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}

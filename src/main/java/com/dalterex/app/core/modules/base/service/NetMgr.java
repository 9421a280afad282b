package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi as the cameras see it. */
public class NetMgr {
    private final Context context;

    public NetMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The phone's current network. */
    public static class Config {
        /** The phone reaches the internet over Wi-Fi. */
        public boolean isInternetWifi;
    }

    public Config getConfig() {
        Config config = new Config();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        config.isInternetWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        return config;
    }

    /** The phone is on a Wi-Fi network with a gateway (the camera's hotspot when one is joined). */
    public boolean isBindDevNetwork() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) return false;
        DhcpInfo dhcp = wm.getDhcpInfo();
        return dhcp != null && (dhcp.gateway != 0 || dhcp.serverAddress != 0);
    }
}

/*
 * Supplies a phone id and a stream of network changes. init() resolves the id and registers a
 * default-network callback, and initInnerDelay() posts the active network once, so subscribers get
 * a starting state before any change. getImei() caches its result in imei and falls back to a
 * random id kept in SettingsStore.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.provider.Settings;

import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.model.NetworkConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone: its id (imei: the Android id, phones no longer hand out the IMEI), its system version, and
 * the network watch that posts PhoneEventBusMsg 131840 with the NetworkConfig at start and on each change.
 */
public class PhoneService extends AbsService {
    public String imei;
    /** The phone's Wi-Fi as the cameras see it. */
    public final NetMgr netMgr;

    public PhoneService(Context context) {
        super(context);
        netMgr = new NetMgr(context);
    }

    @Override
    public void init() {
        getImei();
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // A lost network is posted as null, not as the lost Network, so subscribers see no
            // network until the next onAvailable.
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    postNetwork(network);
                }

                @Override
                public void onLost(Network network) {
                    postNetwork(null);
                }
            });
        }
    }

    @Override
    public void initInnerDelay() {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null is posted when there is no ConnectivityManager or no active network.
        postNetwork(cm == null ? null : cm.getActiveNetwork());
    }

    private void postNetwork(Network network) {
        EventBus.getDefault().post(new PhoneEventBusMsg<>(131840, new NetworkConfig(network)));
    }

    /**
     * Synchronized so that concurrent first callers share one id and at most one random id is
     * stored.
     */
    public synchronized String getImei() {
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (imei == null || imei.isEmpty()) {
                // 无 Android id 时用一个保存下来的随机 id
                imei = (String) SettingsStore.get("phone_imei_tagstring", null);
                if (imei == null) {
                    // For example, 123e4567-e89b-12d3-a456-426614174000 loses its dashes and keeps
                    // the first 16 hex digits: 123e4567e89b12d3.
                    imei = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    // Stored so that later launches reuse the same id.
                    SettingsStore.put("phone_imei_tagstring", imei);
                }
            }
        }
        return imei;
    }

    public String getSystemVerInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}

package com.dalterex.app.core.modules.msger.service;

import android.content.Context;
import android.os.Build;

import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.db.MessageNao;

import org.json.JSONObject;

import api.UrlConstants;
import http.HttpRequest;

/**
 * Module of the app's messages to and from the server: feedback and the app log.
 */
public class MsgerService extends AbsService {
    public FeedbackNao feedbackNao;
    public MessageNao messageNao = new MessageNao();

    public MsgerService(Context context) {
        super(context);
        feedbackNao = new FeedbackNao(context);
    }

    private volatile boolean terminalInfosPushed;

    /**
     * Sends this phone's terminal info (brand, model, Android version, app version) to the server
     * (terminal/info/push) in the background: once per app run (a failed push is tried again on
     * the next call), or again whenever force is true.
     */
    public synchronized void asyncPushTerminalInfos(boolean force) {
        if (terminalInfosPushed && !force) {
            return;
        }
        terminalInfosPushed = true;
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("brand", Build.BRAND);
                body.put("model", Build.MODEL);
                body.put("os", "Android " + Build.VERSION.RELEASE);
                body.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                if (HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.TERMINAL_INFO_PUSH, body) == null) {
                    terminalInfosPushed = false;
                }
            } catch (Exception e) {
                terminalInfosPushed = false;
            }
        }, "push-terminal-infos").start();
    }
}

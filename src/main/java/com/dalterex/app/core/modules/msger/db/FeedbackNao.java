package com.dalterex.app.core.modules.msger.db;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The server's feedback API.
 */
public class FeedbackNao {
    /** The app's log file, under the app's files folder. */
    public static final String LOG_FILE = "log/app.log";

    private final Context context;

    public FeedbackNao(Context context) {
        this.context = context;
    }

    /**
     * Sends the feedback with the URLs of its pictures (feedback/submit); the server's result code, 0 when
     * it was taken, -1 when the server did not answer.
     */
    public int addFeedback(com.dalterex.app.core.modules.msger.model.Feedback feedback, java.util.List<String> urls) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", feedback.type).put("catalog", feedback.catalog).put("imei", feedback.imei)
                    .put("contactType", feedback.contactType).put("contact", feedback.contact)
                    .put("content", feedback.content).put("urls", new org.json.JSONArray(urls));
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.FEEDBACK_SUBMIT, body);
            return text == null ? -1 : new JSONObject(text).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The device models the app supports (feedback/devices), for the user to pick the one bought; empty when none. */
    public java.util.List<com.dalterex.app.core.modules.camera.model.DeviceCloud> pullAppDev() {
        java.util.List<com.dalterex.app.core.modules.camera.model.DeviceCloud> list = new java.util.ArrayList<>();
        try {
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.FEEDBACK_APP_DEVICES, new JSONObject());
            org.json.JSONArray arr = text == null ? null : new JSONObject(text).optJSONArray("data");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                com.dalterex.app.core.modules.camera.model.DeviceCloud d = new com.dalterex.app.core.modules.camera.model.DeviceCloud();
                d.model = o.optString("model");
                d.imagePath = o.optString("image", null);
                list.add(d);
            }
        } catch (Exception e) {
            return list;
        }
        return list;
    }

    /**
     * Sends the app's log file to the server (feedback/log/upload: {name, content in base64}).
     * @return where the server keeps it (data.path of the answer), or null when there is no log
     * or the upload failed
     */
    public String uploadLogFile() {
        File log = new File(context.getFilesDir(), LOG_FILE);
        if (!log.isFile()) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("name", log.getName());
            body.put("content", Base64.encodeToString(Files.readAllBytes(log.toPath()), Base64.NO_WRAP));
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.FEEDBACK_LOG_UPLOAD, body);
            if (text == null) {
                return null;
            }
            JSONObject rsp = new JSONObject(text);
            JSONObject data = rsp.optJSONObject("data");
            if (rsp.optInt("code", -1) != 0 || data == null) {
                return null;
            }
            String path = data.optString("path", "");
            return path.isEmpty() ? null : path;
        } catch (Exception e) {
            return null;
        }
    }
}

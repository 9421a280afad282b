/*
 * Uploads a local file to the app gateway as JSON, with the file's whole content Base64 encoded,
 * and returns the URL that the server's answer gives for it. No answer, a code other than 0, no
 * data object, an empty url or any exception each end in null.
 */
package com.dalterex.app.core.modules.cloud.service;

import android.content.Context;
import android.util.Base64;

import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.netdev.fw.EventType;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The account server's file store.
 */
public class CloudService extends AbsService {
    public static final String CLOUD_UPLOAD = "cloud/upload";

    public CloudService(Context context) {
        super(context);
    }

    /** Uploads the user's file (e.g. the avatar); the URL the server keeps it under, or null. */
    public String uploadUserFile(String userid, EventType type, File file) {
        try {
            final JSONObject body = new JSONObject();
            // The whole file is read into memory at once, and NO_WRAP keeps the Base64 text free
            // of line breaks.
            body.put("userid", userid).put("type", type.code).put("name", file.getName())
                    .put("content", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            final String text = HttpRequest.post(UrlConstants.APPGW_HOST, CLOUD_UPLOAD, body);
            if (text == null) {
                return null;
            }
            final JSONObject rsp = new JSONObject(text);
            final JSONObject data = rsp.optJSONObject("data");
            // A reply with no code field reads as -1 and so counts as a failure.
            if (rsp.optInt("code", -1) != 0 || data == null) {
                return null;
            }
            final String url = data.optString("url", "");
            return url.isEmpty() ? null : url;
        } catch (Exception e) {
            return null;
        }
    }
}

package com.dalterex.app.core.modules.msger.db;

import com.dalterex.app.core.modules.account.model.WechatPushStatus;

import org.json.JSONObject;

import api.UrlConstants;
import http.HttpRequest;

/**
 * The server's message API (push to WeChat).
 */
public class MessageNao {

    /** The user's WeChat push binding (its token), or null when the server did not answer. */
    public WechatPushStatus getWechatPushStatus() {
        final String text = HttpRequest.post(UrlConstants.APPGW_HOST, UrlConstants.WECHAT_PUSH_STATUS, new JSONObject());
        try {
            final JSONObject rsp = new JSONObject(text);
            final JSONObject data = rsp.optJSONObject("data");
            if (rsp.optInt("code", -1) != 0 || data == null) {
                return null;
            }
            final WechatPushStatus status = new WechatPushStatus();
            status.token = data.optString("token", null);
            status.bound = data.optBoolean("bound");
            return status;
        } catch (Exception e) {
            return null;
        }
    }
}

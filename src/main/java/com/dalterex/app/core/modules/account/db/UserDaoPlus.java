package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.account.model.User;

import org.json.JSONObject;

/**
 * Keeps the last signed-in user (account, password or access token, profile and session) in the settings
 * store, for auto-login on the next start.
 */
public class UserDaoPlus {
    static final String KEY = "app_last_user_tagstring";

    public User queryLastUser() {
        final String json = (String) SettingsStore.get(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            final JSONObject o = new JSONObject(json);
            final User u = new User();
            u.userid = o.optString("userid", null);
            u.username = o.optString("username", null);
            u.password = o.optString("password", null);
            u.accessToken = o.optString("accessToken", null);
            u.accessSource = o.optString("accessSource", null);
            u.nickname = o.optString("nickname", null);
            u.avatar = o.optString("avatar", null);
            u.sex = o.optInt("sex");
            u.city = o.optString("city", null);
            u.sign = o.optString("sign", null);
            u.isManualLogout = o.optBoolean("isManualLogout");
            u.lastLoginTime = o.optLong("lastLoginTime");
            return u;
        } catch (Exception e) {
            return null;
        }
    }

    public void save(User u) {
        final JSONObject o = new JSONObject();
        try {
            o.put("userid", u.userid).put("username", u.username).put("password", u.password)
                    .put("accessToken", u.accessToken).put("accessSource", u.accessSource)
                    .put("nickname", u.nickname).put("avatar", u.avatar).put("sex", u.sex).put("city", u.city)
                    .put("sign", u.sign).put("isManualLogout", u.isManualLogout).put("lastLoginTime", u.lastLoginTime);
        } catch (Exception ignored) {
        }
        SettingsStore.put(KEY, o.toString());
    }

    public void delete(User u) {
        SettingsStore.put(KEY, null);
    }
}

/*
 * Wraps the app gateway's device-record endpoints: it lists and deletes a device's tracks, and it
 * reads and ends a share of a device with the logged-on user. Each method posts a small JSON body
 * holding a device UUID or a record id and reads the JSON answer. None of them throws: a failure
 * comes back as an empty list, null or false. toTrack turns each track entry into a DevTrack and
 * fills absent fields with fixed defaults.
 */
package com.dalterex.app.core.modules.netdev.db;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.netdev.model.DevTrack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.UrlConstants;
import http.HttpRequest;

/** The cloud server's records of a device: its tracks. */
public class ClouddevNao {
    public static final String TRACK_LIST = "netdev/track/list";
    public static final String TRACK_DELETE = "netdev/track/delete";

    /** The device's tracks that the server holds; empty when it holds none or does not answer. */
    public List<DevTrack> getTracks(DeviceCloud deviceCloud) {
        List<DevTrack> tracks = new ArrayList<>();
        try {
            // A null deviceCloud throws here, inside the try, so the caller gets the empty list.
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, TRACK_LIST,
                    new JSONObject().put("devUuid", deviceCloud.devUuid));
            // No answer, or an answer with no data array, leaves the list empty, because the loop
            // checks data before each pass.
            JSONArray data = text == null ? null : new JSONObject(text).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                tracks.add(toTrack(data.getJSONObject(i)));
            }
        } catch (Exception e) {
            // an unreadable answer gives the tracks read so far
        }
        return tracks;
    }

    public static final String SHARE_WITH_ME = "netdev/share/withme";
    public static final String SHARE_DELETE = "netdev/share/delete";

    /** The share of the device with the logged-on user, or null when it is not shared with them. */
    public com.dalterex.app.core.modules.netdev.model.DevShare getShareWithMe(String devUuid) {
        try {
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, SHARE_WITH_ME, new JSONObject().put("devUuid", devUuid));
            // Only the presence of a data object is checked here, not the code. Any answer that
            // carries data becomes a share.
            JSONObject data = text == null ? null : new JSONObject(text).optJSONObject("data");
            if (data == null) {
                return null;
            }
            com.dalterex.app.core.modules.netdev.model.DevShare share = new com.dalterex.app.core.modules.netdev.model.DevShare();
            // An absent id reads as 0, and shareDelete later sends this id back unchanged.
            share.id = data.optLong("id");
            // If the answer omits the UUID, the UUID that was asked for is used.
            share.devUuid = data.optString("devUuid", devUuid);
            share.ownerId = data.optString("ownerId", null);
            share.userid = data.optString("userid", null);
            return share;
        } catch (Exception e) {
            return null;
        }
    }

    /** Ends the share on the server; true when the server confirms. */
    public boolean shareDelete(com.dalterex.app.core.modules.netdev.model.DevShare share) {
        try {
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, SHARE_DELETE, new JSONObject().put("id", share.id));
            // True only when an answer came and its code is 0; an absent code reads as -1.
            return text != null && new JSONObject(text).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the track on the server; true when the server confirms. */
    public boolean deleteTrack(long id) {
        try {
            String text = HttpRequest.post(UrlConstants.APPGW_HOST, TRACK_DELETE, new JSONObject().put("id", id));
            return text != null && new JSONObject(text).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Absent fields take the defaults given here: 0 for the id, the times, the distance and the
     * top speed, and -9999.0 for altitude and average speed. Addresses default to empty text,
     * coordinates to null, and cfinfo to the text of an empty JSON object.
     */
    private static DevTrack toTrack(JSONObject jo) {
        DevTrack track = new DevTrack();
        track.id = jo.optLong("id");
        track.devUuid = jo.optString("devUuid", null);
        track.startTime = jo.optLong("startTime");
        track.endTime = jo.optLong("endTime");
        track.distance = (float) jo.optDouble("distance", 0);
        track.altitude = (float) jo.optDouble("altitude", -9999.0);
        track.speedMax = (float) jo.optDouble("speedMax", 0);
        track.speedAvg = (float) jo.optDouble("speedAvg", -9999.0);
        track.startAddress = jo.optString("startAddress", "");
        track.endAddress = jo.optString("endAddress", "");
        track.startLatlng = jo.optString("startLatlng", null);
        track.endLatlng = jo.optString("endLatlng", null);
        track.cfinfo = jo.optString("cfinfo", "{}");
        return track;
    }
}

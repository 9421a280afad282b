/*
 * Holds an IP geolocation result and converts it to and from JSON under the same eleven keys, so
 * text from toJson can be read back by the String constructor. Besides the place, it keeps the
 * server time and the phone time of the request.
 */
package com.dalterex.app.core.modules.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP地址定位结果；systime 为服务器时间，loctime 为请求时的手机时间
 */
public class IpAddress {
    public String ip;
    public String country;
    public String countryCode;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public long latitude;
    public long longitude;
    public long systime;
    public long loctime;

    public IpAddress() {
    }

    /**
     * Each field is read with an opt getter, so a missing key gives "" for a string and 0 for a
     * number. Only text that is not a JSON object throws.
     */
    public IpAddress(String json) throws JSONException {
        final JSONObject o = new JSONObject(json);
        ip = o.optString("ip");
        country = o.optString("country");
        countryCode = o.optString("countryCode");
        province = o.optString("province");
        provinceCode = o.optString("provinceCode");
        city = o.optString("city");
        cityCode = o.optString("cityCode");
        latitude = o.optLong("latitude");
        longitude = o.optLong("longitude");
        systime = o.optLong("systime");
        loctime = o.optLong("loctime");
    }

    public String toJson() {
        final JSONObject o = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so null strings are left out of
            // the output and read back as "".
            o.put("ip", ip).put("country", country).put("countryCode", countryCode).put("province", province)
                    .put("provinceCode", provinceCode).put("city", city).put("cityCode", cityCode)
                    .put("latitude", latitude).put("longitude", longitude).put("systime", systime).put("loctime", loctime);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}

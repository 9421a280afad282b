/*
 * send picks a codec with handlerFor. The codec names the command and builds the request text,
 * which query turns into the URL's query string. get fetches the reply, and its JSON data becomes
 * a map through toMap. parseResponse and then onResponse run on that reply, and send returns their
 * result as an RspMsg. apply feeds pushed state through the same parseResponse without any HTTP
 * call. The timeouts are static and shared by every call. The instance methods each send one fixed
 * AbsApi.
 */
package command;

import app.command.AlbumCommandHandler;
import app.command.BasicCommandHandler;
import app.command.ConfigCommandHandler;
import app.command.DeviceCommandHandler;
import app.resolve.CommandResolver;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.RspMsg;
import com.dalterex.libs.transport.model.TransportRequest;

import common.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends commands to a camera over HTTP and applies the replies through the command codecs.
 * A command goes as GET http://ip:httpPort/cgi-bin/CMD, where CMD is the command's name for the
 * device; the codec's request text follows as the query ("&-a=1&-b=2" is used as written, a plain
 * value as "-value=..."). The camera answers {"code":0,"data":{...}}; code is the camera's result.
 * A camera that cannot be reached gives code -1.
 */
public class CmdSender {
    private static final String TAG = "CmdSender";
    /**
     * These are not final, so a change applies to every request made after it, from any caller.
     */
    public static int connectTimeoutMs = 3000;
    public static int readTimeoutMs = 5000;

    /** The codecs: session/identity, settings, files, device state. */
    private static final CommandResolver BASIC = new BasicCommandHandler();
    private static final CommandResolver CONFIG = new ConfigCommandHandler();
    private static final CommandResolver ALBUM = new AlbumCommandHandler();
    private static final CommandResolver DEVICE = new DeviceCommandHandler();

    /** The codec that knows this command. */
    static CommandResolver handlerFor(AbsApi api) {
        // The order matters: the capability and item-value commands, and names starting
        // "Config_QUERY_", must be caught before the generic "Config_" test, or CONFIG would get
        // them. For example, Config_QUERY_X goes to DEVICE, Config_X to CONFIG, and a name with no
        // known prefix to DEVICE.
        String n = api.name();
        if (api == AbsApi.Basic_Device_GetCapability || api == AbsApi.Config_All_Capability
                || api == AbsApi.Config_All_Items_Value || n.startsWith("Config_QUERY_")) {
            return DEVICE;
        }
        if (n.startsWith("Basic_")) return BASIC;
        if (n.startsWith("Config_")) return CONFIG;
        if (n.startsWith("Album_")) return ALBUM;
        return DEVICE;
    }

    public static RspMsg send(Device device, AbsApi api, Object param) {
        CommandResolver handler = handlerFor(api);
        TransportRequest req = new TransportRequest(device, param);
        String cmd = handler.resolveCommand(api, device);
        String request = handler.buildRequest(api, req);
        // A request "&-a=1" turns the end of the URL into "/cgi-bin/CMD?-a=1"; a null or empty
        // request adds no query.
        String url = "http://" + device.ipAddrStr + ":" + device.httpPort + "/cgi-bin/" + cmd + query(request);
        MapResponse resp = new MapResponse();
        resp.device = device;
        resp.context = device;
        try {
            JSONObject json = new JSONObject(get(url));
            // A reply without "code" counts as -1, the same as an unreachable camera.
            resp.returnValue = json.optInt("code", -1);
            JSONObject data = json.optJSONObject("data");
            // A missing or non-object "data" gives an empty map, so parsers never see null data.
            resp.data = data == null ? new HashMap<>() : toMap(data);
        } catch (Exception e) {
            LogUtils.warn(TAG, api + " failed: " + e);
            RspMsg failed = new RspMsg(-1);
            return failed;
        }
        // Both codec steps may change resp. returnValue and data are read only afterwards, so
        // those changes reach the caller.
        handler.parseResponse(api, resp);
        handler.onResponse(device, api, resp);
        RspMsg rsp = new RspMsg(resp.returnValue);
        rsp.data = resp.data;
        return rsp;
    }

    /** Applies state the camera pushed ({"value": ...}) as if it were the command's reply. */
    public static void apply(Device device, AbsApi api, JSONObject state) {
        // No code is set here, so returnValue stays 0, and onResponse is not called.
        MapResponse resp = new MapResponse();
        resp.device = device;
        resp.context = device;
        resp.data = toMap(state);
        handlerFor(api).parseResponse(api, resp);
    }

    private static String query(String request) {
        if (request == null || request.isEmpty()) return "";
        // Text starting with '&' is used unencoded with that '&' swapped for '?'. Anything else is
        // URL-encoded: "a b" becomes "?-value=a+b".
        if (request.startsWith("&")) return "?" + request.substring(1);
        try {
            return "?-value=" + URLEncoder.encode(request, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeoutMs);
        conn.setReadTimeout(readTimeoutMs);
        try {
            // Non-200 replies become an IOException, which send maps to code -1.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            // The connection is closed in finally, on success and on error alike.
            conn.disconnect();
        }
    }

    /** JSON object to a map: numbers and booleans become their text, arrays lists, objects maps. */
    static Map<String, Object> toMap(JSONObject o) {
        // Nested values convert recursively: {"value":3,"o":{"b":true}} becomes {value="3",
        // o={b="true"}}.
        Map<String, Object> m = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, toValue(o.opt(k)));
        }
        return m;
    }

    private static Object toValue(Object v) {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(toValue(a.opt(i)));
            return l;
        }
        // JSON null is kept as a Java null value under its key.
        if (v == null || v == JSONObject.NULL) return null;
        return String.valueOf(v);
    }

    /**
     * These wrappers pass a null param, except setMediaRecordStatus, which passes start boxed as a
     * Boolean for the codec's request.
     */
    public RspMsg logon(Device device) {
        return send(device, AbsApi.Basic_Auth_Logon, null);
    }

    public RspMsg setDeviceDatetime(Device device) {
        return send(device, AbsApi.Basic_Device_SetDate, null);
    }

    public RspMsg getDeviceBaseinfo(Device device) {
        return send(device, AbsApi.Basic_Device_GetBaseinfo, null);
    }

    public RspMsg sdcardPresentQuery(Device device) {
        return send(device, AbsApi.DEV_SDCARD_STATUS_QUERY, null);
    }

    public RspMsg getMediaRecordStatus(Device device) {
        return send(device, AbsApi.Media_Record_GetStatus, null);
    }

    public RspMsg setMediaRecordStatus(Device device, boolean start) {
        return send(device, AbsApi.Media_Record_SetStatus, start);
    }

    public RspMsg setDeviceReset(Device device) {
        return send(device, AbsApi.Basic_Device_Reset, null);
    }

    public RspMsg queryRtsGpsInfo(Device device) {
        return send(device, AbsApi.Media_Gps_RtsInfo, null);
    }

    public RspMsg queryGpsSignal(Device device) {
        return send(device, AbsApi.Media_Gps_Signal, null);
    }
}

/*
 * Stand-in for the dash-cam (no camera is available here). A small HTTP server on 127.0.0.1 that
 * answers the commands the app's camera code sends (GET /cgi-bin/<command>[?-value=..|?-a=..&-b=..],
 * reply {"code":0,"data":{...}}), keeps the settings it is sent, serves the media files of a
 * folder by path (with Range), and pushes events on its mail socket (HTTP-style messages with a
 * JSON body {"event":n,"value":..}).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class DashCamStandIn {
    /** The camera's HTTP port (commands and files) and its mail-socket port. */
    public static final int HTTP_PORT = 8082;
    public static final int MAIL_PORT = 8083;

    public final File mediaDir;
    /** Identity reported by the base info; change before start to describe another camera. */
    public final Map<String, String> baseInfo = new LinkedHashMap<>();
    /** Capability digits (DeviceQuirks.parseCapability). */
    public String capability = "1001000100000";
    /** Live streams, one per camera. */
    public String cameras = "ch01,ch13";
    public volatile int sdcardState = 0;
    public volatile boolean recording = true;
    public volatile boolean live = true;
    public volatile int liveMode = 0;
    public volatile boolean inSetting = false;
    public volatile String date;
    public volatile String logonIp;
    /** Setting values by command name, and the options of each setting by params field. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, String[]> options = new LinkedHashMap<>();
    /** Every command received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Every media file request (path, and the Range header when there is one), in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();

    private HttpServer http;
    private ServerSocket mailServer;
    private final List<Socket> mailClients = new CopyOnWriteArrayList<>();

    public DashCamStandIn(File mediaDir) {
        this.mediaDir = mediaDir;
        reset();
    }

    /** Factory state: identity, settings and options. */
    public synchronized void reset() {
        baseInfo.clear();
        baseInfo.put("model", "AW-100");
        baseInfo.put("brand", "DEMO");
        baseInfo.put("sp", "DEMO");
        baseInfo.put("soc", "allwinner");
        baseInfo.put("version", "V1.0.0");
        baseInfo.put("mac", "02:00:00:00:00:01");
        baseInfo.put("sdCapacity", "64GB");
        settings.clear();
        settings.put("Config_Video_RecordResolution", "1080P");
        settings.put("Config_Video_FileDuration", "3MIN");
        settings.put("Config_Video_Watermark", "1");
        settings.put("Config_Video_OSD_Speed", "1");
        settings.put("Config_Video_Exposure", "0");
        settings.put("Config_Video_WideDynamic", "ON");
        settings.put("Config_Voice_Microphone", "1");
        settings.put("Config_Voice_SpeakerLevel", "MID");
        settings.put("Config_Voice_Tone", "1");
        settings.put("Config_Voice_StartUp", "1");
        settings.put("Config_Snapshot_SensorLevel", "MID");
        settings.put("Config_Parking_Mode", "OFF");
        settings.put("Config_UNIT_SPEED", "KMH");
        options.clear();
        options.put("videoGraphicQCOptions", new String[]{"1080P", "720P"});
        options.put("recordFileDurationOptions", new String[]{"1MIN", "3MIN", "5MIN"});
        options.put("movieExposureOptions", new String[]{"-2", "-1", "0", "1", "2"});
        options.put("wdrSwitchOptions", new String[]{"OFF", "ON"});
        options.put("voiceSpeakerOptions", new String[]{"OFF", "LOW", "MID", "HIGH"});
        options.put("gSensorOptions", new String[]{"OFF", "LOW", "MID", "HIGH"});
        options.put("parkModeOptions", new String[]{"OFF", "ON"});
        options.put("speedUnitOptions", new String[]{"KMH", "MPH"});
        options.put("speedUnitLabels", new String[]{"km/h", "mph"});
    }

    public void start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 16);
        http.createContext("/cgi-bin/", this::onCommand);
        http.createContext("/", this::onFile);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DashCamStandIn");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        mailServer = new ServerSocket();
        mailServer.setReuseAddress(true);
        mailServer.bind(new InetSocketAddress(lo, MAIL_PORT));
        Thread accept = new Thread(() -> {
            while (!mailServer.isClosed()) {
                try {
                    mailClients.add(mailServer.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "DashCamStandIn-mail");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (mailServer != null) mailServer.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Socket s : mailClients) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing
            }
        }
        mailClients.clear();
    }

    /** Number of apps holding the mail socket. */
    public int mailClientCount() {
        return mailClients.size();
    }

    /** Pushes an event to every app on the mail socket. */
    public void push(int event, String value) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            if (value != null) body.put("value", value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        byte[] head = ("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + b.length + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8);
        for (Socket s : mailClients) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(head);
                out.write(b);
                out.flush();
            } catch (IOException e) {
                mailClients.remove(s);
            }
        }
    }

    private void onCommand(HttpExchange ex) throws IOException {
        String cmd = ex.getRequestURI().getPath().substring("/cgi-bin/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        received.add(cmd + (q.isEmpty() ? "" : " " + q));
        JSONObject data = new JSONObject();
        int code;
        try {
            code = answer(cmd, q, data);
        } catch (Exception e) {
            code = -2;
        }
        if (code == 404) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code);
            reply.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] b = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Answers one command into data; returns the camera's result code (404: unknown command). */
    protected synchronized int answer(String cmd, Map<String, String> q, JSONObject data) throws Exception {
        String value = q.get("-value");
        switch (cmd) {
            case "Basic_Auth_Logon":
                logonIp = value;
                return 0;
            case "Basic_Auth_Logout":
                logonIp = null;
                return 0;
            case "Basic_Device_SetDate":
                if (value == null || !value.matches("\\d{14}")) return -1;
                date = value;
                return 0;
            case "Basic_Device_GetBaseinfo":
                for (Map.Entry<String, String> e : baseInfo.entrySet()) data.put(e.getKey(), e.getValue());
                return 0;
            case "Basic_Device_GetCapability":
                data.put("value", capability);
                return 0;
            case "Basic_Device_Reset":
                reset();
                return 0;
            case "Basic_Device_SetLanguage":
                settings.put(cmd, value);
                return 0;
            case "Basic_Msg_MailBox":
            case "Basic_Msg_MailBox_2":
            case "Basic_Msg_MailBox_3":
            case "Plate_Num_Watermark":
            case "Tire_info_front":
            case "Tire_info_rear":
                return 0;
            case "Album_Event_DeleteFile": {
                File file = new File(mediaDir, value == null ? "" : value);
                if (value == null || value.contains("..") || !file.isFile()) return -1;
                String base = file.getPath().substring(0, file.getPath().lastIndexOf('.'));
                new File(base + ".THM").delete();
                return file.delete() ? 0 : -1;
            }
            case "Media_Play_GetCameraNum":
                data.put("value", cameras);
                return 0;
            case "Media_Play_SwitchCamera":
                return 0;
            case "Media_Start_Live":
                live = "1".equals(value);
                return 0;
            case "Media_Switch_LiveMode":
                if (value == null) return -1;
                liveMode = Integer.parseInt(value);
                return 0;
            case "Media_Record_GetStatus":
                data.put("value", recording ? "1" : "0");
                return 0;
            case "Media_Record_SetStatus":
                if (sdcardState != 0) return -1;
                recording = "1".equals(value);
                data.put("value", recording ? "1" : "0");
                return 0;
            case "Media_Snapshot_TakePhotoByLive":
                return sdcardState == 0 ? 0 : -1;
            case "Media_Gps_RtsInfo":
            case "Media_Gps_Signal":
                return capability.startsWith("0") ? -1 : 0;
            case "DEV_SDCARD_STATUS_QUERY":
                data.put("value", String.valueOf(sdcardState));
                return 0;
            case "DEV_QUERY_BLE_info":
                data.put("value", "");
                return 0;
            case "UI_Into_Setting":
                inSetting = "1".equals(value);
                return 0;
            case "Config_All_Capability":
                for (Map.Entry<String, String[]> e : options.entrySet()) data.put(e.getKey(), new JSONArray(e.getValue()));
                return 0;
            case "Config_All_Items_Value":
                for (Map.Entry<String, String> e : settings.entrySet()) data.put(e.getKey(), e.getValue());
                return 0;
            default:
                if (cmd.startsWith("Config_QUERY_")) {
                    String key = "Config_" + cmd.substring("Config_QUERY_".length());
                    if (!settings.containsKey(key)) return -1;
                    data.put("value", settings.get(key));
                    return 0;
                }
                if (cmd.startsWith("Config_")) {
                    if (value == null) return -1;
                    settings.put(cmd, value);
                    data.put("value", value);
                    return 0;
                }
                return 404;
        }
    }

    private void onFile(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        File f = "/tmp/sqlite/sunxi.db".equals(path) ? mediaIndex() : new File(mediaDir, path);
        if (path.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long len = f.length();
        long from = 0;
        long to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        served.add(path + (range != null ? " " + range : ""));
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            String end = range.substring(range.indexOf('-') + 1).trim();
            from = start.isEmpty() ? 0 : Long.parseLong(start);
            if (!end.isEmpty()) to = Math.min(to, Long.parseLong(end));
            if (from >= len || to < from) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            ex.sendResponseHeaders(206, to - from + 1);
        } else {
            ex.sendResponseHeaders(200, len);
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16 * 1024];
            long left = to - from + 1;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** The card's folders: loop recordings, locked (emergency) videos, parking videos, photos. */
    public static final String[] FOLDERS = {"DCIM/Movie", "DCIM/EMR", "DCIM/Park", "DCIM/Photo"};
    private static final String[] FOLDER_TYPES = {"F", "F_SOS", "F_PARK", "F"};

    /**
     * The media index the camera keeps as a SQLite database (table MediaFile: file, type, size,
     * time in seconds, GPSPATH), written from what the folders hold now. A video's GPS text file is
     * DCIM/GPSdata/<name>.TXT when there is one; a file's thumbnail is <name>.THM beside it.
     */
    private synchronized File mediaIndex() throws IOException {
        File db = new File(mediaDir, ".index/sunxi.db");
        db.getParentFile().mkdirs();
        db.delete();
        android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(db, null);
        try {
            sql.execSQL("create table MediaFile (file text, type text, size integer, time integer, GPSPATH text)");
            for (int i = 0; i < FOLDERS.length; i++) {
                File[] files = new File(mediaDir, FOLDERS[i]).listFiles();
                if (files == null) continue;
                for (File file : files) {
                    String name = file.getName();
                    String ext = name.substring(name.lastIndexOf('.') + 1).toUpperCase(java.util.Locale.ENGLISH);
                    if (!ext.equals("MP4") && !ext.equals("MOV") && !ext.equals("TS") && !ext.equals("JPG")) continue;
                    String base = name.substring(0, name.lastIndexOf('.'));
                    File gps = new File(mediaDir, "DCIM/GPSdata/" + base + ".TXT");
                    sql.execSQL("insert into MediaFile values (?, ?, ?, ?, ?)", new Object[]{
                            "/" + FOLDERS[i] + "/" + name, FOLDER_TYPES[i], file.length(), file.lastModified() / 1000,
                            gps.isFile() ? "/DCIM/GPSdata/" + gps.getName() : ""});
                }
            }
        } finally {
            sql.close();
        }
        return db;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            m.put(k, v);
        }
        return m;
    }
}

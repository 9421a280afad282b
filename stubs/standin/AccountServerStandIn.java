/*
 * Stand-in for the app's cloud/account server (the real one is not reachable here). A small HTTP server on
 * 127.0.0.1 answering the JSON POSTs the app sends to UrlConstants.APPGW_HOST + <api>, reply
 * {"code":0,"msg":"","data":...}. It keeps users (password, profile, VIP functions, bound third-party
 * accounts), the codes it "sends" by SMS/email (read back with lastCode), and sessions (cookie "sid",
 * ended after SESSION_TIMEOUT_MS without a request). Requests carrying the srapi_* headers must be signed:
 * srapi_sign = md5(srapi_imei + srapi_time + secret), the secret being blank in this copy.
 * Third-party tokens are trusted as "<source>:<user>" (they come from the sign-in stand-ins).
 * AI tasks are taken for the templates it lists, keep their photo, and move one step each query.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AccountServerStandIn {
    public static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;
    public static final long CODE_VALID_MS = 10 * 60 * 1000L;

    public static final int OK = 0;
    public static final int EMAIL_NOT_REGISTERED = 3;
    public static final int PHONE_NOT_REGISTERED = 4;
    public static final int WRONG_PASSWORD = 65538;
    public static final int CODE_ERROR = 65539;
    public static final int OPERATION_FAILED = 65540;
    public static final int NOT_LOGGED_IN = 65541;
    public static final int ACCOUNT_EXISTS = 65544;
    public static final int THIRD_NOT_BOUND = 65560;
    public static final int CODE_EXPIRED = 200001;
    public static final int BAD_SIGN = 100001;
    public static final int UNKNOWN_API = 404;

    /** A user of the server. */
    public static class Account {
        public String userid;
        public String username;
        public String password;
        public String nickname = "";
        public String avatar = "";
        public int sex;
        public String city = "";
        public String sign = "";
        public List<String> vipFunc;
        public long vipEnd;
        public String accessToken;
        public final List<String> thirdIds = new ArrayList<>();
    }

    private static class Code {
        String code;
        long time;
    }

    private static class Session {
        Account account;
        long lastAccess;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** The AI tasks by id: status 0 queued, 1 processing, 2 done; url of the photo kept for it. */
    public final Map<String, JSONObject> aiTasks = new ConcurrentHashMap<>();
    private static final String AI_TEMPLATE = "dashboard_1";
    /** The AI templates it lists (code, name, title); tasks are taken for these. */
    public final List<JSONObject> aiTemplates = new java.util.concurrent.CopyOnWriteArrayList<>(List.of(
            new JSONObject(Map.of("code", AI_TEMPLATE, "name", "Dashboard", "title", "Dashboard"))));
    /** The links it hands the app (res/links): type, url, title, content, cover. */
    public final List<JSONObject> links = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<JSONObject> shares = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextId = 1000;
    /** How far the server's clock is ahead of the phone's. */
    public volatile long timeOffsetMs;
    /** The headers of the last request, for checking the signing. */
    public volatile Map<String, List<String>> lastHeaders;
    public volatile String lastApi;
    /** Each answered request as "<api> <code>", in order. */
    public final List<String> answered = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 (port 0: any free port); returns the base URL to set as UrlConstants.APPGW_HOST. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public synchronized Account addUser(String username, String password, String nickname) {
        final Account a = new Account();
        a.userid = String.valueOf(nextId++);
        a.username = username;
        a.password = password;
        a.nickname = nickname == null ? "" : nickname;
        accounts.put(username, a);
        return a;
    }

    public Account getUser(String username) {
        return accounts.get(username);
    }

    /** Gives the user VIP functions until vipEnd (ms, 0 = no end). */
    public void setVip(String username, long vipEnd, String... funcs) {
        final Account a = accounts.get(username);
        a.vipFunc = new ArrayList<>(java.util.Arrays.asList(funcs));
        a.vipEnd = vipEnd;
    }

    /** The cloud album's files: id, name, type (1 photo, 2 video), url, thumb. */
    public final List<JSONObject> cloudFiles = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps a file of the cloud album, served under files/ (its thumbnail is the same file). */
    public synchronized JSONObject addCloudFile(String name, int type, byte[] data) throws Exception {
        final long id = nextId++;
        final String path = "cloud/" + id + "_" + name;
        files.put(path, data);
        final JSONObject file = new JSONObject().put("id", id).put("name", name).put("type", type)
                .put("size", data.length).put("url", getBaseUrl() + "files/" + path).put("thumb", getBaseUrl() + "files/" + path);
        cloudFiles.add(file);
        return file;
    }

    /** Device tracks held for the devices (the cloud's track list). */
    public final List<JSONObject> deviceTracks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Keeps a track of the device with its points file (one fix a line: "time ms,lat,lng,speed,altitude,
     * direction,event"), served under files/, and named in the track's cfinfo; returns the track's id.
     */
    public synchronized long addDeviceTrack(String devUuid, JSONObject track, String points) throws Exception {
        final long id = nextId++;
        final String name = "tracks/" + id + ".csv";
        files.put(name, points.getBytes(StandardCharsets.UTF_8));
        track.put("id", id).put("devUuid", devUuid)
                .put("cfinfo", new JSONObject().put("url", getBaseUrl() + "files/" + name).toString());
        deviceTracks.add(track);
        return id;
    }

    /** Shares the owner's device with the user; returns the share's id. */
    public synchronized long addShare(String devUuid, String owner, String username) throws Exception {
        final long id = nextId++;
        shares.add(new JSONObject().put("id", id).put("devUuid", devUuid).put("ownerId", accounts.get(owner).userid)
                .put("userid", accounts.get(username).userid));
        return id;
    }

    public int shareCount() {
        return shares.size();
    }

    /** The last code sent to the account (what the user would read in the SMS or email), or null. */
    public String lastCode(String account) {
        final Code c = codes.get(account);
        return c == null ? null : c.code;
    }

    public int sessionCount() {
        return sessions.size();
    }

    private long now() {
        return System.currentTimeMillis() + timeOffsetMs;
    }

    private void handle(HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        // Files are served only on GET; any other method on a files/ path falls through to
        // dispatch and answers UNKNOWN_API.
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
            final byte[] data = files.get(path.substring("/files/".length()));
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(data);
                }
            }
            ex.close();
            return;
        }
        final String api = path.substring(1);
        lastApi = api;
        lastHeaders = ex.getRequestHeaders();
        JSONObject rsp;
        try {
            final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (!signOk(ex)) {
                rsp = answer(BAD_SIGN, null);
            } else {
                rsp = dispatch(api, req, session(ex));
            }
        } catch (Exception e) {
            // Any exception, a malformed JSON body among them, is answered as OPERATION_FAILED,
            // and every JSON answer goes out with HTTP status 200, whatever its code.
            rsp = answer(OPERATION_FAILED, null);
        }
        answered.add(api + " " + rsp.optInt("code"));
        final byte[] out = rsp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private boolean signOk(HttpExchange ex) {
        final String sign = ex.getRequestHeaders().getFirst("srapi_sign");
        if (sign == null) {
            // A request without srapi_sign is accepted with no check at all; only requests that
            // carry it are verified.
            return true;
        }
        final String imei = ex.getRequestHeaders().getFirst("srapi_imei");
        final String time = ex.getRequestHeaders().getFirst("srapi_time");
        return sign.equals(md5((imei == null ? "" : imei) + (time == null ? "" : time)));
    }

    static String md5(String s) {
        try {
            final StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private Session session(HttpExchange ex) {
        final String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            final String p = part.trim();
            if (p.startsWith("sid=")) {
                final String sid = p.substring(4);
                final Session s = sessions.get(sid);
                if (s == null) {
                    return null;
                }
                // Expiry is measured on the real clock, not now(), so timeOffsetMs does not age
                // sessions; tests use ageSessions to move lastAccess back instead.
                if (System.currentTimeMillis() - s.lastAccess > SESSION_TIMEOUT_MS) {
                    sessions.remove(sid);
                    return null;
                }
                s.lastAccess = System.currentTimeMillis();
                return s;
            }
        }
        return null;
    }

    /** Ends every session older than the timeout, as if that much time had passed (for tests). */
    public void ageSessions(long ms) {
        for (Session s : sessions.values()) {
            s.lastAccess -= ms;
        }
    }

    private static JSONObject answer(int code, Object data) {
        final JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("msg", code == OK ? "" : "error " + code);
            if (data != null) {
                o.put("data", data);
            }
        } catch (Exception ignored) {
        }
        return o;
    }

    /**
     * Being synchronized, dispatch answers one request at a time, although the executor runs
     * exchanges on several threads.
     */
    private synchronized JSONObject dispatch(String api, JSONObject req, Session session) throws Exception {
        switch (api) {
            case "user/login":
                return login(req);
            case "user/logout":
                if (session == null) return answer(NOT_LOGGED_IN, null);
                // Logout ends only the calling session, while user/delete and a password reset end
                // every session of the account.
                sessions.values().removeIf(s -> s == session);
                return answer(OK, null);
            case "user/delete":
                if (session == null) return answer(NOT_LOGGED_IN, null);
                accounts.remove(session.account.username);
                sessions.values().removeIf(s -> s.account == session.account);
                return answer(OK, null);
            case "user/vcode": {
                final String account = req.optString("account");
                if (!isEmail(account) && !isPhone(account)) return answer(OPERATION_FAILED, null);
                final Code c = new Code();
                // Six digits, zero-padded, so 42 becomes "000042"; a new request for the same
                // account replaces the earlier code, and the code is only printed, not sent.
                c.code = String.format("%06d", random.nextInt(1000000));
                c.time = System.currentTimeMillis();
                codes.put(account, c);
                System.out.println("[account server] code for " + account + ": " + c.code);
                return answer(OK, null);
            }
            case "user/vcode/check":
                return answer(checkCode(req.optString("account"), req.optString("code"), false), null);
            case "user/register": {
                final String username = req.optString("username");
                final int c = checkCode(username, req.optString("code"), false);
                if (c != OK) return answer(c, null);
                if (accounts.containsKey(username)) return answer(ACCOUNT_EXISTS, null);
                final String pw = req.optString("password");
                // Passwords of 6 to 20 characters are accepted; the code is removed only after
                // every check has passed.
                if (pw.length() < 6 || pw.length() > 20) return answer(OPERATION_FAILED, null);
                codes.remove(username);
                addUser(username, pw, req.optString("nickname", ""));
                return answer(OK, null);
            }
            case "user/password/reset": {
                final String username = req.optString("username");
                final int c = checkCode(username, req.optString("code"), false);
                if (c != OK) return answer(c, null);
                final Account a = accounts.get(username);
                final String pw = req.optString("password");
                if (a == null || pw.length() < 6 || pw.length() > 20) return answer(OPERATION_FAILED, null);
                codes.remove(username);
                a.password = pw;
                sessions.values().removeIf(s -> s.account == a);
                return answer(OK, null);
            }
            case "user/register/third": {
                final String account = req.optString("account");
                final int c = checkCode(account, req.optString("code"), false);
                if (c != OK) return answer(c, null);
                codes.remove(account);
                Account a = accounts.get(account);
                // An account created here has a null password, so it can sign in only through its
                // access code or a login access token; a password login answers WRONG_PASSWORD.
                if (a == null) a = addUser(account, null, thirdName(req.optString("accessCode")));
                a.thirdIds.add(req.optString("accessCode"));
                return answer(OK, null);
            }
            case "user/third/sync": {
                if (session == null) return answer(NOT_LOGGED_IN, null);
                session.account.nickname = thirdName(req.optString("accessCode"));
                return answer(OK, userJson(session.account));
            }
            case "user/update": {
                if (session == null) return answer(NOT_LOGGED_IN, null);
                final Account a = session.account;
                a.nickname = req.optString("nickname", a.nickname);
                a.avatar = req.optString("avatar", a.avatar);
                a.sex = req.optInt("sex", a.sex);
                a.city = req.optString("city", a.city);
                a.sign = req.optString("sign", a.sign);
                return answer(OK, userJson(a));
            }
            case "func/query":
                // Without a session this answers OK with an empty object rather than
                // NOT_LOGGED_IN.
                return answer(OK, session == null ? new JSONObject() : vipJson(session.account));
            case "func/findback": {
                final String username = req.optString("username");
                final int c = checkCode(username, req.optString("code"), false);
                if (c != OK) return answer(c, null);
                codes.remove(username);
                final Account a = accounts.get(req.optString("formerUser"));
                return answer(OK, a == null ? new JSONObject() : vipJson(a));
            }
            case "ip/address":
                // Fixed location data whatever the caller; only systime follows now(), and so
                // timeOffsetMs.
                return answer(OK, new JSONObject().put("ip", "127.0.0.1").put("country", "China").put("countryCode", "CN")
                        .put("province", "Guangdong").put("provinceCode", "440000").put("city", "Shenzhen")
                        .put("cityCode", "440300").put("latitude", 2254286).put("longitude", 11405956).put("systime", now()));
            case "feedback/submit":
                feedbacks.add(req);
                return answer(OK, null);
            case "feedback/devices":
                return answer(OK, new JSONArray().put(new JSONObject().put("model", "DV-100")).put(new JSONObject().put("model", "DV-200")));
            case "feedback/log/upload": {
                final String name = "logs/" + (nextId++) + "/" + req.optString("name");
                files.put(name, android.util.Base64.decode(req.optString("content"), android.util.Base64.NO_WRAP));
                return answer(OK, new JSONObject().put("path", name));
            }
            case "cloud/upload": {
                final String name = req.optString("type") + "_" + (nextId++) + "_" + req.optString("name");
                files.put(name, android.util.Base64.decode(req.optString("content"), android.util.Base64.NO_WRAP));
                return answer(OK, new JSONObject().put("url", getBaseUrl() + "files/" + name));
            }
            case "terminal/info/push":
                // Accepted and dropped: nothing is stored.
                return answer(OK, null);
            case "wechat/push/status":
                if (session == null) return answer(NOT_LOGGED_IN, null);
                return answer(OK, new JSONObject().put("token", "push-" + session.account.userid).put("bound", false));
            case "vip/packets":
                return answer(OK, new JSONArray().put(new JSONObject().put("id", "vip12").put("name", "VIP")
                        .put("months", 12).put("product", 1).put("price", "99")));
            case "ai/templates":
                return answer(OK, new JSONArray(aiTemplates));
            case "res/links":
                return answer(OK, new JSONObject().put("links", new JSONArray(links)));
            case "ai/task/submit": {
                if (aiTemplates.stream().noneMatch(t -> t.optString("code").equals(req.optString("tplId")))) {
                    return answer(OPERATION_FAILED, null);
                }
                final String id = String.valueOf(nextId++);
                final String name = "ai/" + id + "_" + req.optString("name");
                files.put(name, android.util.Base64.decode(req.optString("content"), android.util.Base64.NO_WRAP));
                aiTasks.put(id, new JSONObject().put("taskId", id).put("status", 0).put("lineupNum", 1)
                        .put("url", getBaseUrl() + "files/" + name));
                return answer(OK, new JSONObject().put("taskId", id));
            }
            case "ai/task/query": {
                // Each query moves the task one step on: queued (one ahead) -> processing -> done.
                final JSONObject task = aiTasks.get(req.optString("taskId"));
                if (task == null) return answer(OPERATION_FAILED, null);
                // The answer is a copy taken before the step: the first query reports status 0
                // with lineupNum 1, the second status 1, and every later one status 2.
                final JSONObject state = new JSONObject(task.toString());
                if (task.optInt("status") == 0) {
                    task.put("status", 1).put("lineupNum", 0).put("startTime", now()).put("expectDuration", 1);
                } else {
                    task.put("status", 2);
                }
                return answer(OK, state);
            }
            case "netdev/status":
                return answer(OK, new JSONObject().put("online", 0));
            case "netdev/track/list": {
                final JSONArray list = new JSONArray();
                for (JSONObject t : deviceTracks) {
                    if (t.optString("devUuid").equals(req.optString("devUuid"))) list.put(t);
                }
                return answer(OK, list);
            }
            case "netdev/share/withme": {
                if (session == null) return answer(NOT_LOGGED_IN, null);
                for (JSONObject share : shares) {
                    if (share.optString("devUuid").equals(req.optString("devUuid"))
                            && share.optString("userid").equals(session.account.userid)) {
                        return answer(OK, share);
                    }
                }
                return answer(OK, null);
            }
            case "cloud/album/delete": {
                final JSONArray ids = req.optJSONArray("ids");
                boolean removed = false;
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    final long id = ids.optLong(i);
                    removed |= cloudFiles.removeIf(f -> f.optLong("id") == id);
                }
                // OK when at least one id matched; the removed files' bytes stay in the file map,
                // so their URLs still download.
                return answer(removed ? OK : OPERATION_FAILED, null);
            }
            case "netdev/track/delete":
                return answer(deviceTracks.removeIf(t -> t.optLong("id") == req.optLong("id")) ? OK : OPERATION_FAILED, null);
            case "netdev/share/delete": {
                if (session == null) return answer(NOT_LOGGED_IN, null);
                final long id = req.optLong("id");
                return answer(shares.removeIf(x -> x.optLong("id") == id) ? OK : OPERATION_FAILED, null);
            }
            default:
                return answer(UNKNOWN_API, null);
        }
    }

    private JSONObject login(JSONObject req) throws Exception {
        Account a = null;
        final String accessCode = req.optString("accessCode", "");
        if (!accessCode.isEmpty()) {
            for (Account x : accounts.values()) {
                if (x.thirdIds.contains(accessCode)) a = x;
            }
            if (a == null) return answer(THIRD_NOT_BOUND, null);
        } else {
            final String username = req.optString("username");
            a = accounts.get(username);
            if (a == null) return answer(isEmail(username) ? EMAIL_NOT_REGISTERED : PHONE_NOT_REGISTERED, null);
            final String token = req.optString("accessToken", "");
            // A token login needs the password field absent, not just empty; each successful login
            // issues a new accessToken, so an older one no longer matches.
            final boolean byToken = !req.has("password") && !token.isEmpty() && token.equals(a.accessToken);
            if (!byToken && (a.password == null || !a.password.equals(req.optString("password")))) {
                return answer(WRONG_PASSWORD, null);
            }
        }
        final Session s = new Session();
        s.account = a;
        s.lastAccess = System.currentTimeMillis();
        final String sid = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        sessions.put(sid, s);
        a.accessToken = "token-" + Long.toHexString(random.nextLong());
        final JSONObject data = userJson(a);
        data.put("sessionId", sid).put("accessToken", a.accessToken).put("systime", now()).put("vip", vipJson(a));
        return answer(OK, data);
    }

    /**
     * Every caller here passes consume false, so user/vcode/check leaves the code usable;
     * register, reset, third registration and findback remove it themselves after success.
     */
    private int checkCode(String account, String code, boolean consume) {
        final Code c = codes.get(account);
        if (c == null || !c.code.equals(code)) return CODE_ERROR;
        if (System.currentTimeMillis() - c.time > CODE_VALID_MS) return CODE_EXPIRED;
        if (consume) codes.remove(account);
        return OK;
    }

    private static JSONObject userJson(Account a) throws Exception {
        return new JSONObject().put("userid", a.userid).put("username", a.username).put("nickname", a.nickname)
                .put("avatar", a.avatar).put("sex", a.sex).put("city", a.city).put("sign", a.sign);
    }

    private static JSONObject vipJson(Account a) throws Exception {
        final JSONObject o = new JSONObject();
        if (a.vipFunc != null) {
            o.put("func", new JSONArray(a.vipFunc)).put("vipend", a.vipEnd).put("way", "account").put("username", a.username);
        }
        return o;
    }

    private static String thirdName(String accessCode) {
        final int i = accessCode.indexOf(':');
        return i < 0 ? accessCode : accessCode.substring(i + 1);
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("^\\+?[0-9]{5,15}$");
    }
}

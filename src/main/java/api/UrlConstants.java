package api;

/**
 * The app's cloud/account server. APPGW_HOST is the one server setting: the base URL, read from the system
 * property "app.server.url" (the start runner and the tests point it at the loopback stand-in server). The
 * other constants are the API paths under it, as HttpRequestListener hands them on.
 */
public class UrlConstants {
    public static String APPGW_HOST = System.getProperty("app.server.url", "");

    public static final String USER_LOGIN = "user/login";
    public static final String USER_LOGOUT = "user/logout";
    public static final String USER_DELETE = "user/delete";
    public static final String USER_VCODE = "user/vcode";
    public static final String USER_VCODE_CHECK = "user/vcode/check";
    public static final String USER_REGISTER = "user/register";
    public static final String USER_REGISTER_THIRD = "user/register/third";
    public static final String USER_RESET_PASSWORD = "user/password/reset";
    public static final String USER_UPDATE = "user/update";
    public static final String USER_SYNC_THIRD = "user/third/sync";
    public static final String FUNC_QUERY = "func/query";
    public static final String FUNC_FINDBACK = "func/findback";
    public static final String IP_ADDRESS = "ip/address";
    public static final String RES_LINKS = "res/links";
    public static final String FEEDBACK_SUBMIT = "feedback/submit";
    public static final String FEEDBACK_APP_DEVICES = "feedback/devices";
    public static final String FEEDBACK_LOG_UPLOAD = "feedback/log/upload";
    public static final String WECHAT_PUSH_STATUS = "wechat/push/status";
    public static final String VIP_PACKETS = "vip/packets";
    public static final String TERMINAL_INFO_PUSH = "terminal/info/push";
}

package apifive;

import com.dalterex.libs.transport.model.RspMsg;

/**
 * Sends messages of command protocol 5 over its session. transport is the open session, or null
 * when no such camera is connected (then every send fails with -1).
 */
public final class ApiCommandRouter {
    private static final ApiCommandRouter INSTANCE = new ApiCommandRouter();

    public volatile Transport transport;

    public interface Transport {
        RspMsg send(String key);
    }

    private ApiCommandRouter() {
    }

    public static ApiCommandRouter getInstance() {
        return INSTANCE;
    }

    public RspMsg send(String key) {
        Transport t = transport;
        return t == null ? new RspMsg(-1) : t.send(key);
    }
}

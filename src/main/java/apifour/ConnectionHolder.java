package apifour;

/** Holds the open protocol-4 (CTP) session, or null when no such camera is connected. */
public final class ConnectionHolder {
    private static final ConnectionHolder INSTANCE = new ConnectionHolder();

    public volatile Connection connection;

    private ConnectionHolder() {
    }

    public static ConnectionHolder getInstance() {
        return INSTANCE;
    }

    public static Connection getConnection() {
        return INSTANCE.connection;
    }
}

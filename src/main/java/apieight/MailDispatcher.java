package apieight;

/**
 * The message link of command protocol 8. sender is the open link, or null when no such camera
 * is connected.
 */
public final class MailDispatcher {
    private static final MailDispatcher INSTANCE = new MailDispatcher();

    public volatile Sender sender;

    public interface Sender {
        boolean isConnected();

        /** Tries to bring the link up again; true when it is up. */
        boolean reconnect();
    }

    private MailDispatcher() {
    }

    public static MailDispatcher get() {
        return INSTANCE;
    }

    /** The link is up, after one attempt to bring it up again. */
    public boolean checkReady() {
        Sender s = sender;
        return s != null && (s.isConnected() || s.reconnect());
    }
}

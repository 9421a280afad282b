package apifivemsg;

/** Messages of command protocol 5 are named by a 32-bit key, written as 8 hex digits. */
public final class MsgKeyFactory {
    private MsgKeyFactory() {
    }

    public static String keyOf(int key) {
        return String.format("%08x", key);
    }
}

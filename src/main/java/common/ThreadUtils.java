package common;

/** Thread helpers. */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Sleeps, keeping the interrupt flag if interrupted. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

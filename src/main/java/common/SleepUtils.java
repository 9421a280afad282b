/*
 * Thread.sleep that swallows an interrupt but sets the thread's interrupt flag again for callers.
 */
package common;

/** Sleeps without throwing. */
public final class SleepUtils {
    private SleepUtils() {
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

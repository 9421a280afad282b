/*
 * Thin static wrappers over android.util.Log, one level per method; notice and the two i overloads
 * all write at info level, while logException writes the throwable's text and its stack trace at
 * error level.
 */
package util;

import android.util.Log;

/** The player library's log: w/debug/i/log for traces, notice for notable events, error and logException for faults. */
public final class Logger {
    private Logger() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * log writes at verbose, the level below debug.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, Throwable tr) {
        // String.valueOf gives the text "null" instead of throwing when tr is null.
        Log.e(tag, String.valueOf(tr), tr);
    }
}

/*
 * Every public method ends up in file(), which appends a timestamped line (and the stack trace
 * when a throwable is given) to the log file under the app's files directory and returns the
 * message text. The caller then passes that same text to android.util.Log at its level. The short
 * names and aliases (d, log, i, w, e, the two-argument exception, logException, printError) only
 * forward to debug, info, warn or error. file() is synchronized on the class, so appends from
 * several threads never interleave within a line.
 */
package common;

import android.util.Log;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log helper: every method writes one android.util.Log line under the given tag.
 * Throwables are logged with their stack trace. Each line is also appended to the app's log file
 * (files/{@link FeedbackNao#LOG_FILE}), which the customer-service page uploads.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /** Appends the line to the app's log file (once the app's context is set) and gives back the message. */
    private static synchronized String file(String level, String tag, Object msg, Throwable tr) {
        // String.valueOf turns a null message into "null", and a Throwable into its toString,
        // which is how error(tag, tr) gets a message.
        String text = String.valueOf(msg);
        // Until the SDK's context is set, only the logcat line is written and nothing goes to the
        // file.
        if (DalterexSDK.context != null) {
            File log = new File(DalterexSDK.context.getFilesDir(), FeedbackNao.LOG_FILE);
            // Creates any folders named in LOG_FILE, so the writer can create the file on first
            // use.
            log.getParentFile().mkdirs();
            // The file is opened in append mode and closed after every line; an IOException drops
            // only the file copy, and the logcat line is still written.
            try (FileWriter out = new FileWriter(log, true)) {
                // %tF and %<tT print the date and then the time of the same timestamp, followed by
                // a part like "W/Net: msg" and a platform line break.
                out.write(String.format("%tF %<tT %s/%s: %s%n", System.currentTimeMillis(), level, tag, text));
                if (tr != null) out.write(Log.getStackTraceString(tr));
            } catch (IOException ignored) {
            }
        }
        // The text is returned so logcat and the file carry identical messages.
        return text;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, file("V", tag, msg, null));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, file("D", tag, msg, null));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, file("I", tag, msg, null));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, file("I", tag, msg, tr), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, file("W", tag, msg, null));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, file("W", tag, msg, tr), tr);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, file("E", tag, msg, null));
    }

    public static void error(String tag, Throwable tr) {
        // The throwable serves as both the message and the trace, so the file gets its toString
        // line followed by the full stack trace.
        Log.e(tag, file("E", tag, tr, tr), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, file("E", tag, msg, tr), tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, file("E", tag, msg, tr), tr);
    }

    public static void exception(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void printError(String tag, Throwable tr) {
        error(tag, tr);
    }
}

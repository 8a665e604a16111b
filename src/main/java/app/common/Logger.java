/*
 * Writes to android.util.Log at debug, info or error level. print and error(Throwable) use the
 * fixed "Box" tag. String.valueOf turns a null message into "null". A Throwable passed to error is
 * also logged with its stack trace.
 */
package app.common;

import android.util.Log;

/** The app's log: every call writes to android.util.Log. */
public final class Logger {
    private static final String DEFAULT_TAG = "Box";

    private Logger() {
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(Object msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        error(DEFAULT_TAG, e);
    }
}

package com.seltanor.sdk;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under the caller's tag.
 */
public final class Logger {
    /**
     * Plain log lines go out at info level. debug, warn and error use the matching Log levels.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable tr) {
        Log.i(tag, message, tr);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}

/*
 * Every method funnels into print, which drops a message whose priority is below the shared level
 * and otherwise writes through android.util.Log.println. The short and long names, such as d and
 * debug or w and warning, lead to the same call. Variants taking a Throwable append its stack
 * trace after a newline.
 */
package com.yahoo.mobile.client.share.logging;

import java.util.Arrays;

/**
 * Level-gated logging for the SDKs and the app. {@link #level} takes android.util.Log's priorities
 * (2 verbose ... 6 error); a message below it is dropped.
 */
public final class Log {
    /**
     * Public and static, so any caller changes the threshold for all logging at once. At the
     * default INFO, debug messages are dropped and warnings are printed.
     */
    public static int level = android.util.Log.INFO;

    private Log() {
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        if (level <= priority) {
            // A null message prints as "null", and with a throwable the trace follows on the next
            // line.
            android.util.Log.println(priority, tag, t == null ? String.valueOf(msg)
                    : msg + '\n' + android.util.Log.getStackTraceString(t));
        }
    }

    public static void verbose(String tag, String msg) {
        print(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        print(android.util.Log.DEBUG, tag, msg, t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg, null);
    }

    public static void warning(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        warning(tag, msg);
    }

    public static void w(String tag, String msg) {
        warning(tag, msg);
    }

    public static void warningWithStackTrace(String tag, String msg, Throwable t) {
        print(android.util.Log.WARN, tag, msg, t);
    }

    public static void warningObjects(String tag, Object... parts) {
        // The parts are joined as one list, such as "[size, 12]" for the parts "size" and 12.
        print(android.util.Log.WARN, tag, Arrays.toString(parts), null);
    }

    public static void error(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        errorWithMessageAndStackTrace(tag, msg, t);
    }

    public static void errorWithStackTrace(String tag, Throwable t) {
        // Uses the throwable's own string as the message, then its stack trace.
        print(android.util.Log.ERROR, tag, String.valueOf(t), t);
    }

    public static void errorWithMessageAndStackTrace(String tag, String msg, Throwable t) {
        print(android.util.Log.ERROR, tag, msg, t);
    }
}

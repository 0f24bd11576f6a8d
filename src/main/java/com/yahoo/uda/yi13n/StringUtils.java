package com.yahoo.uda.yi13n;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * String checks and helpers shared by the tracker: key, space id, project id and cookie checks,
 * joining, integer settings, the locally generated bcookie and the app's name and version.
 */
public final class StringUtils {
    /** The bcookie's identifying part: its first 13 characters, which every comparison uses. */
    static final int BCOOKIE_ID_LENGTH = 13;

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A parameter key: non-empty, with no whitespace and none of the characters that separate
     * query parameters or cookies.
     */
    public static boolean isValidKey(String key) {
        return !isEmpty(key) && hasNone(key, "&=;?");
    }

    /** A space id: a positive decimal number that fits in a long. */
    public static boolean isValidSpaceId(String spaceId) {
        if (!isDigits(spaceId)) {
            return false;
        }
        try {
            return Long.parseLong(spaceId) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A web analytics project id: decimal digits only. */
    public static boolean isValidProjectId(String projectId) {
        return isDigits(projectId);
    }

    /**
     * A cookie value that can carry a bcookie: at least its 13 identifying characters, and no
     * whitespace, quote, comma or semicolon.
     */
    public static boolean isValidCookie(String cookie) {
        return cookie != null && cookie.length() >= BCOOKIE_ID_LENGTH && hasNone(cookie, "\",;\\");
    }

    /** True when s holds no whitespace and none of the given characters. */
    private static boolean hasNone(String s, String forbidden) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || forbidden.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDigits(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Joins the items' string forms with the separator; an empty collection gives "". */
    public static String join(Collection<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /** The integer setting under key, or the default when it is missing or not a number. */
    public static int getIntProperty(String key, Properties properties, int defaultValue) {
        String value = (properties == null) ? null : properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Builds the local bcookie from a hashed id (hex): its first 65 bits written as 13 base-32
     * digits. Returns "" when the id is not hex.
     */
    public static String generateBcookie(String hashedId) {
        if (hashedId == null || hashedId.length() < 17) {
            return "";
        }
        try {
            BigInteger bits = new BigInteger(hashedId.substring(0, 17), 16).shiftRight(3);
            String id = bits.toString(32);
            while (id.length() < BCOOKIE_ID_LENGTH) {
                id = "0" + id;
            }
            return id;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The throwable's stack trace as text. */
    public static String exceptionToString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}

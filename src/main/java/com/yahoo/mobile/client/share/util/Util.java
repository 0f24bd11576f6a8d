/*
 * Static, stateless helpers; each emptiness test treats null as empty, and the list, collection
 * and array variants just delegate to the matching isEmpty overload.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small helpers shared by the SDKs: emptiness tests, joining, hex, preference names.
 */
public final class Util {
    private Util() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || isEmpty(uri.toString());
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        // Unlike isEmpty, this trims first, so " " counts as empty here but not there.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> l) {
        return isEmpty(l);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyArray(Object[] a) {
        return isEmpty(a);
    }

    /** A cursor that is open and holds at least one row. */
    public static boolean isValid(Cursor c) {
        return c != null && !c.isClosed() && c.getCount() > 0;
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Joins with the separator that {@link StringHelper#split(String)} splits on. */
    public static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // A separator goes before every part but the first: ["a", "b"] gives "a,b", and an empty
        // list gives "".
        for (String p : parts) {
            if (!first) {
                sb.append(StringHelper.SEPARATOR);
            }
            first = false;
            sb.append(p);
        }
        return sb.toString();
    }

    public static String toHex(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // Each byte yields two lowercase hex digits, high nibble first; masking with 0xf
            // undoes sign extension, so byte -85 (0xab) gives "ab". offset + length must stay
            // within data.
            sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16)).append(Character.forDigit(data[i] & 0xf, 16));
        }
        return sb.toString();
    }

    /** The SDKs' shared preferences file: the app's default preferences. */
    public static String getPreferencesName(Context context) {
        // Matches the name Android uses for an app's default shared preferences file.
        return context.getPackageName() + "_preferences";
    }

    public static boolean useLargeSocketBuffer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** A build whose SB_PARTNER_NAME is neither blank nor "yahoo" was launched by a partner. */
    public static boolean isPartnerBuild(Context context) {
        int id = context.getResources().getIdentifier("SB_PARTNER_NAME", "string", context.getPackageName());
        // A missing resource, id 0, gives "" and so no partner. The exclusion test is exact and
        // untrimmed, so a differently capitalised value counts as a partner.
        String partner = id == 0 ? "" : context.getString(id);
        return !partner.trim().equals("") && !partner.equals("yahoo");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map copyMap(Map source) throws IllegalAccessException, InstantiationException {
        if (source == null) {
            return null;
        }
        // Makes a new, empty map of the source's own class by its no-argument constructor, which
        // must exist and be accessible; putAll then copies the entries shallowly, sharing keys and
        // values.
        Map copy = source.getClass().newInstance();
        copy.putAll(source);
        return copy;
    }
}

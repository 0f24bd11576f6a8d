/*
 * Identifies a configuration value by a domain and a key, both required non-null; equals and
 * hashCode use both parts so keys work in maps, and toString writes them as domain:key.
 */
package com.yahoo.android.yconfig.internal;

import android.text.TextUtils;

public final class PropertyKey {

    final String domain;
    final String key;

    /**
     * Splits at the first colon: "ui:color" gives domain "ui" and key "color", ":color" or "color"
     * gives an empty domain, and "ui:" gives an empty key. Null or empty input throws
     * IllegalArgumentException.
     */
    public static final PropertyKey parse(String property) {
        if (TextUtils.isEmpty(property))
            throw new IllegalArgumentException("Invalid property: " + property);

        String d;
        String k;

        int pos = property.indexOf(':');
        if (pos > 0) {
            d = property.substring(0, pos);
        } else {
            d = "";
        }

        if (pos >= 0) {
            k = property.substring(pos + 1);
        } else {
            k = property;
        }

        return new PropertyKey(d, k);
    }

    public PropertyKey(String domain, String key) {
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }
        this.domain = domain;
        this.key = key;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PropertyKey) {
            PropertyKey key = (PropertyKey) o;
            return domain.equals(key.domain) && this.key.equals(key.key);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return domain.hashCode() + key.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(domain.length() + key.length() + 1);
        sb.append(domain);
        sb.append(':');
        sb.append(key);
        return sb.toString();
    }

}

package com.yahoo.mobile.client.share.crashmanager;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders strings by the number in group 1 of the pattern, smallest first; strings that don't
 * match come after those that do, in their original order.
 */
final class YCrashManagerUtil$2 implements Comparator<String> {
    final Pattern pattern;

    YCrashManagerUtil$2(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final int compare(String a, String b) {
        Matcher ma = this.pattern.matcher(a);
        Matcher mb = this.pattern.matcher(b);
        boolean hasA = ma.matches();
        boolean hasB = mb.matches();
        if (hasA && hasB) {
            return Long.valueOf(ma.group(1)).compareTo(Long.valueOf(mb.group(1)));
        }
        return hasA == hasB ? 0 : (hasA ? -1 : 1);
    }
}

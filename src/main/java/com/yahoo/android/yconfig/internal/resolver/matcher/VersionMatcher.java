/*
 * Picks a value from a map whose keys are version conditions, by comparing the app version given
 * at construction against each key. match walks the entries and strips any operator prefix from a
 * key. It parses both versions with parseVersion into major, minor and patch parts, using -1 for a
 * missing part, and compares them at each level that both sides specify. The first matching entry
 * ends the search, while the "__def" entry is kept only as a fallback. A non-Map argument yields
 * null.
 */
package com.yahoo.android.yconfig.internal.resolver.matcher;

import java.util.Map;

/**
 * Matches the app version against keys that are exact versions or carry one of the
 * operators ~>, >=, <=, > or <. Falls back to the "__def" value.
 */
public final class VersionMatcher implements ValueMatcher {

    /**
     * Raw app version, parsed again for every entry. If it isn't numeric, every conditional key is
     * skipped, so only "__def" can be returned.
     */
    private String version;

    public VersionMatcher(String version) {
        this.version = version;
    }

    /**
     * The loop stops at the first match, so when several keys match, the map's iteration order
     * decides which one wins. "__def" never stops the loop, so a later matching key still replaces
     * it.
     */
    @Override
    public final Object match(Object valueMatchMap) {
        Object value = null;
        if (valueMatchMap instanceof Map) {
            Map<String, Object> valueMatcherMap = (Map<String, Object>) valueMatchMap;
            for (Map.Entry<String, Object> valMatch : valueMatcherMap.entrySet()) {
                String key = valMatch.getKey();
                Object val = valMatch.getValue();

                if (key.equals("__def")) {
                    value = val;
                    continue;
                }

                boolean match = false;
                String expectedVersion = key.trim();
                // A key that is blank after trimming leaves match false and is ignored.
                if (!expectedVersion.equals("")) {
                    boolean patchVersion = expectedVersion.matches("^~>(.*)");
                    boolean geq = expectedVersion.matches("^>=(.*)");
                    boolean leq = expectedVersion.matches("^<=(.*)");
                    // ">=" keys also satisfy the ">" pattern, and "<=" keys the "<" pattern. So
                    // geq and leq must be tested before greaterThan and lessThan in the branches
                    // below.
                    boolean greaterThan = expectedVersion.matches("^>(.*)");
                    boolean lessThan = expectedVersion.matches("^<(.*)");
                    boolean exactMatch = !(patchVersion || geq || leq || greaterThan || lessThan);
                    if (patchVersion || geq || leq) {
                        // Only the operator is cut off. A blank after it, or any non-numeric part,
                        // makes the entry not match.
                        expectedVersion = expectedVersion.substring(2);
                    } else if (lessThan || greaterThan) {
                        // Strips the single-character operator, so ">2.3" becomes "2.3".
                        expectedVersion = expectedVersion.substring(1);
                    }
                    Version actual;
                    Version expected;
                    try {
                        actual = parseVersion(version);
                        // An operand such as "2.x", "" or "2..3" throws here, and the entry is
                        // skipped rather than failing the whole lookup.
                        expected = parseVersion(expectedVersion);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (exactMatch) {
                        // Minor and patch are compared only when both sides have them. So key "2"
                        // matches 2.0 and 2.7.1, and "2.3" matches 2.3.9 but not 2.4.
                        match = actual.major == expected.major;

                        if (match) {
                            if (actual.minor >= 0 && expected.minor >= 0) {
                                match &= (actual.minor == expected.minor);
                            }

                            if (!match) { // minor
                                match = false;
                            } else {
                                if (actual.patch >= 0 && expected.patch >= 0) {
                                    match &= (actual.patch == expected.patch);
                                }
                            }
                        } else {
                            match = false;
                        }
                    } else if (geq) { // >=version
                        // Lower levels decide only when the higher ones are equal. ">=2.3" matches
                        // 3.0, and matches 2.5.0 without looking at patch. 2.3.1 against ">=2.3.4"
                        // fails on patch.
                        match = actual.major >= expected.major;
                        if (match) {
                            if (actual.major == expected.major && actual.minor >= 0
                                    && expected.minor >= 0) {
                                match &= actual.minor >= expected.minor;
                            }
                            if (!match) {
                                match = false;
                            } else {
                                if (actual.major == expected.major && actual.minor == expected.minor
                                        && actual.patch >= 0 && expected.patch >= 0) {
                                    match &= actual.patch >= expected.patch;
                                }
                            }
                        } else {
                            match = false;
                        }
                    } else if (greaterThan) { // > version
                        // Requires strictly greater at the first differing level. With equal major
                        // and minor, both sides need a patch, so ">2.3" does not match 2.3.5,
                        // while ">2.3.4" does.
                        if (actual.major > expected.major) {
                            match = true;
                        } else if (actual.major >= expected.major) {
                            if (actual.minor >= 0 && expected.minor >= 0) { // has minor
                                if (actual.minor > expected.minor) {
                                    match = true;
                                } else if (actual.minor < expected.minor) {
                                    match = false;
                                } else {
                                    match =
                                            actual.patch >= 0 && expected.patch >= 0
                                                    && actual.patch > expected.patch;
                                }
                            } else {
                                // parseVersion never gives a patch without a minor, so this branch
                                // yields false: ">2" does not match 2.9.
                                match =
                                        actual.patch >= 0 && expected.patch >= 0
                                                && actual.patch > expected.patch;
                            }

                        } else {
                            match = false;
                        }
                    } else if (leq) { // <=version
                        // Mirror of the >= branch: "<=2.3" matches 1.9 and 2.3.7, but not 2.4.
                        match = actual.major <= expected.major;
                        if (match) {
                            if (actual.major == expected.major && actual.minor >= 0
                                    && expected.minor >= 0) {
                                match &= actual.minor <= expected.minor;
                            }
                            if (!match) {
                                match = false;
                            } else {
                                if (actual.major == expected.major && actual.minor == expected.minor
                                        && actual.patch >= 0 && expected.patch >= 0) {
                                    match &= actual.patch <= expected.patch;
                                }
                            }
                        } else {
                            match = false;
                        }
                    } else if (lessThan) { // < version
                        // Mirror of the > branch: "<2.3.4" matches 2.3.1 and 2.2, while "<2" never
                        // matches a 2.x version.
                        if (actual.major < expected.major) {
                            match = true;
                        } else if (actual.major <= expected.major) {
                            if (actual.minor >= 0 && expected.minor >= 0) { // has minor
                                if (actual.minor < expected.minor) {
                                    match = true;
                                } else if (actual.minor > expected.minor) {
                                    match = false;
                                } else {
                                    match =
                                            actual.patch >= 0 && expected.patch >= 0
                                                    && actual.patch < expected.patch;
                                }
                            } else {
                                match =
                                        actual.patch >= 0 && expected.patch >= 0
                                                && actual.patch < expected.patch;
                            }
                        } else {
                            match = false;
                        }
                    } else if (patchVersion) { // ~> version
                        // Compares on the most specific level that both versions specify
                        if (expected.patch >= 0 && actual.patch >= 0) {
                            // All three levels given: major must be equal and minor may be one
                            // higher. Patch must be at least the expected one's only within the
                            // expected minor. So "~>2.3.4" matches 2.3.9, 2.4.0 and 2.4.5 but not
                            // 2.3.3 or 2.5.0.
                            match =
                                    (actual.patch >= expected.patch || actual.minor > expected.minor)
                                            && actual.minor >= expected.minor
                                            && actual.minor <= (expected.minor + 1)
                                            && actual.major == expected.major;
                        } else if (expected.minor >= 0 && actual.minor >= 0) {
                            // Reached when either side lacks a patch: "~>2.3" matches 2.3 and 2.9,
                            // but not 3.0 or 2.2.
                            match =
                                    actual.minor >= expected.minor
                                            && actual.major == expected.major;
                        } else {
                            // Only majors are known here, and any higher major also matches, so
                            // "~>2" accepts both 2.0 and 5.1.
                            match = actual.major >= expected.major;
                        }
                    }
                }
                // A match takes this entry's value and ends the search, even if "__def" was seen
                // earlier.
                if (match) {
                    value = val;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Splits on dots and parses up to three integer parts, leaving -1 for each missing level; any
     * parts after the third are ignored. For example, "2.3" gives major 2, minor 3, patch -1. A
     * null input returns null, and a non-numeric part throws NumberFormatException, which match
     * catches to skip the entry.
     */
    private static Version parseVersion(String ver) {
        Version v = null;
        if (ver != null) {
            String[] lhs = ver.split("\\.");
            int major = (lhs.length > 0) ? Integer.parseInt(lhs[0]) : -1;
            int minor = (lhs.length > 1) ? Integer.parseInt(lhs[1]) : -1;
            int patch = (lhs.length > 2) ? Integer.parseInt(lhs[2]) : -1;
            v = new Version(major, minor, patch);
        }
        return v;
    }
}

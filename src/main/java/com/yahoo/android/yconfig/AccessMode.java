package com.yahoo.android.yconfig;

/**
 * How a resolver's reads of experiment values are checked: not at all, or recorded so that the
 * registry can freeze read experiments and disqualify defaulted ones. Values differ from
 * {@link ResolverMode}'s, which share the resolver's mode field.
 */
public final class AccessMode {
    public static final int UNCHECKED = 2;
    public static final int UNRECORDED = 3;
    public static final int RECORDED = 4;
}

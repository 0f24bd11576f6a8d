package com.yahoo.android.sharing;

/**
 * A ShareTarget that also carries a subject string.
 */
public final class LabeledShareTarget extends ShareTarget {
    public String subject;

}

package com.yahoo.android.sharing;

/**
 * A ShareTarget that also carries an image URI.
 */
public final class LabeledShareTarget extends ShareTarget {
    public String imageUri;

}

package com.yahoo.android.sharing;

/*
 * ShareTarget describes an app that can be offered as a share target.
 * ShareTargetManager takes an optional map of these.
 */
public class ShareTarget {

    public String link;
    public String title;
    public String dialogTitle;
    public String subject;

    /**
     * Package-private, so only classes in this package can set it.
     */
    String subtitle;
}

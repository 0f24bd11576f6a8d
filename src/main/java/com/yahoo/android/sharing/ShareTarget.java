package com.yahoo.android.sharing;

/*
 * ShareTarget holds the content to share: the link and title sent as text, the dialog title (also
 * sent as the title) and the subject. ShareTargetManager takes an optional map of these, one per
 * app package.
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

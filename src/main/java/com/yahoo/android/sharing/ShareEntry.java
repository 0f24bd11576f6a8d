package com.yahoo.android.sharing;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * An app that the share dialog lists: its package, label and icon, its place in the list, whether
 * it is installed, and the activity that takes the content.
 */
public class ShareEntry {
    public int priority;
    public boolean installed;
    public String packageName;
    public String label;
    public Drawable icon;
    public ResolveInfo info;
}

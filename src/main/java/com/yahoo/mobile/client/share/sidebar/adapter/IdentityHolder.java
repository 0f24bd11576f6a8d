package com.yahoo.mobile.client.share.sidebar.adapter;

import android.graphics.drawable.Drawable;

/**
 * A row of the identity popup: a title and subtitle, and a picture given as a drawable or as a URL
 * to load (kept in loadedIcon once loaded).
 */
public class IdentityHolder {
    public String title;
    public String subtitle;
    public Drawable icon;
    public String iconUrl;
    public Drawable loadedIcon;

    public IdentityHolder(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}

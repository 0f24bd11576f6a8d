package com.yahoo.mobile.client.android.ecstore.util;

/** The side towards which ECAnimationUtils' pager bounce moves the pages. */
public enum ECAnimationUtils$ViewPagerAnimDirector {
    SCROLL_TO_LEFT,
    SCROLL_TO_RIGHT
}

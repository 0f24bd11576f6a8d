package com.yahoo.android.sharing;

/*
 * The basic ShareTarget
 */
public final class BasicShareTarget extends ShareTarget { }

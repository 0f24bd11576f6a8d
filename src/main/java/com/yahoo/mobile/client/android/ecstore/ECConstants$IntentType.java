package com.yahoo.mobile.client.android.ecstore;

/** What a launch intent carries; read with name(). */
public enum ECConstants$IntentType {
    NOTIFICATION, SHORTCUT
}

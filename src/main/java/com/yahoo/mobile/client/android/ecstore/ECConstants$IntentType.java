package com.yahoo.mobile.client.android.ecstore;

/** What a launch intent carries (a link is one that another screen of the app hands on); read with name(). */
public enum ECConstants$IntentType {
    NOTIFICATION, SHORTCUT, LINK
}

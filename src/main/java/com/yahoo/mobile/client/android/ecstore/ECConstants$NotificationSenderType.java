package com.yahoo.mobile.client.android.ecstore;

/** Who posted a notification; stored by ordinal. */
public enum ECConstants$NotificationSenderType {
    LOCATION_SERVICE
}

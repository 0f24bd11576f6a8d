package com.yahoo.mobile.client.share.android.common;

/**
 * An SDK that names itself in the events it reports.
 */
public interface ISDK {
    String getSdkName();

    String getSdkVersion();
}

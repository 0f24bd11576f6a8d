package com.yahoo.platform.mobile.crt.service.push;

public interface ResultCallback {
    /**
     * Used by unsubscribe, setAttributes and subscribe, which report only an error code.
     */
    void onResult(PushErrorCode error);
}

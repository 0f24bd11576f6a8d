package com.yahoo.platform.mobile.crt.service.push;

public interface ResultCallback {
    /**
     * Used by update, updateAll and clear, which report only an error code.
     */
    void onResult(PushErrorCode error);
}

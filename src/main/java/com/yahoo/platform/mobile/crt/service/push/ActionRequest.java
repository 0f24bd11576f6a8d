package com.yahoo.platform.mobile.crt.service.push;

final class ActionRequest {
    final PushErrorCode errorCode;
    final String token;

    /**
     * The token is optional; this constructor leaves it null.
     */
    ActionRequest(final PushErrorCode errorCode) {
        this(errorCode, null);
    }

    ActionRequest(final PushErrorCode errorCode, final String token) {
        this.errorCode = errorCode;
        this.token = token;
    }
}

package com.yahoo.platform.mobile.crt.service.push;

final class ActionTarget {
    final PushErrorCode errorCode;
    final String response;

    /**
     * The response is optional; this constructor leaves it null.
     */
    ActionTarget(final PushErrorCode errorCode) {
        this(errorCode, null);
    }

    ActionTarget(
            final PushErrorCode errorCode, final String response) {
        this.errorCode = errorCode;
        this.response = response;
    }
}

package com.yahoo.platform.mobile.crt.service.push;

final class ActionRequest {
    final PushErrorCode target;
    final String tag;

    /**
     * Tag is optional; this constructor leaves it null.
     */
    ActionRequest(final PushErrorCode target) {
        this(target, null);
    }

    ActionRequest(final PushErrorCode target, final String tag) {
        this.target = target;
        this.tag = tag;
    }
}

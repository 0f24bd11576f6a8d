package com.yahoo.platform.mobile.crt.service.push;

final class ActionTarget {
    final PushErrorCode target;
    final String tag;

    /**
     * Tag is optional; this constructor leaves it null.
     */
    ActionTarget(final PushErrorCode target) {
        this(target, null);
    }

    ActionTarget(
            final PushErrorCode target, final String tag) {
        this.target = target;
        this.tag = tag;
    }
}

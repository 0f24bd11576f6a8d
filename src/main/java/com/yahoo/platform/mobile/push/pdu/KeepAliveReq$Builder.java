/*
 * Holds a single keepAliveInterval slot and builds an immutable KeepAliveReq from it. The setter
 * returns this for chaining, and the copy constructor fills the slot from an existing request, or
 * leaves it null when given null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class KeepAliveReq$Builder
        extends Message.Builder<KeepAliveReq> {

    public Integer keepAliveInterval;

    public final KeepAliveReq$Builder keepAliveInterval(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        return this;
    }

    public final KeepAliveReq build() {
        return new KeepAliveReq(this);
    }

    public KeepAliveReq$Builder() {
    }

    public KeepAliveReq$Builder(KeepAliveReq pdu) {
        super(pdu);
        if (pdu != null) {
            keepAliveInterval = pdu.keepAliveInterval;
        }
    }
}

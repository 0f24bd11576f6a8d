/*
 * Holds a single keepAliveInterval slot for building an immutable KeepAliveRsp. The setter returns
 * this so calls can chain, and the copy constructor takes the value from an existing response or
 * leaves it null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class KeepAliveRsp$Builder
        extends Message.Builder<KeepAliveRsp> {

    public Integer keepAliveInterval;

    public final KeepAliveRsp$Builder keepAliveInterval(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        return this;
    }

    public final KeepAliveRsp build() {
        return new KeepAliveRsp(this);
    }

    public KeepAliveRsp$Builder() {
    }

    public KeepAliveRsp$Builder(KeepAliveRsp pdu) {
        super(pdu);
        if (pdu != null) {
            keepAliveInterval = pdu.keepAliveInterval;
        }
    }
}

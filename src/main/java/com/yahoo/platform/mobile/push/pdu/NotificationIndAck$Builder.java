/*
 * Holds one integer msgID slot and builds an immutable NotificationIndAck from it. The setter
 * returns this for chaining, and the copy constructor takes msgID from an existing acknowledgement
 * or leaves it null.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class NotificationIndAck$Builder
        extends Message.Builder<NotificationIndAck> {

    public Integer msgID;

    public final NotificationIndAck$Builder msgID(Integer msgId) {
        this.msgID = msgId;
        return this;
    }

    public final NotificationIndAck build() {
        return new NotificationIndAck(this);
    }

    public NotificationIndAck$Builder() {
    }

    public NotificationIndAck$Builder(NotificationIndAck pdu) {
        super(pdu);
        if (pdu != null) {
            msgID = pdu.msgID;
        }
    }
}

/*
 * Gathers the five notification fields in public slots and turns them into an immutable
 * NotificationInd. appID, prodID and topicID are strings, while content and msgID are byte
 * sequences. Each setter stores its argument unchecked and returns this for chaining. The copy
 * constructor lets an existing notification be edited and rebuilt.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;

public final class NotificationInd$Builder
        extends Message.Builder<NotificationInd> {

    public String appID;
    public String prodID;
    public String topicID;
    public ByteString content;
    public ByteString msgID;

    public final NotificationInd$Builder appID(String appID) {
        this.appID = appID;
        return this;
    }

    public final NotificationInd$Builder prodID(String prodID) {
        this.prodID = prodID;
        return this;
    }

    public final NotificationInd$Builder topicID(String topicID) {
        this.topicID = topicID;
        return this;
    }

    public final NotificationInd$Builder content(ByteString content) {
        this.content = content;
        return this;
    }

    public final NotificationInd$Builder msgID(ByteString msgID) {
        this.msgID = msgID;
        return this;
    }

    /**
     * Each call creates a new message from the current slots, so one builder can produce several
     * notifications.
     */
    public final NotificationInd build() {
        return new NotificationInd(this);
    }

    public NotificationInd$Builder() {
    }

    /**
     * A null source leaves all five slots null.
     */
    public NotificationInd$Builder(NotificationInd notificationInd) {
        super(notificationInd);
        if (notificationInd != null) {
            appID = notificationInd.appID;
            prodID = notificationInd.prodID;
            topicID = notificationInd.topicID;
            content = notificationInd.content;
            msgID = notificationInd.msgID;
        }
    }
}

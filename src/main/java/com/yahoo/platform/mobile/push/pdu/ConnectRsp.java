package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

/**
 * Fields are final and set only from a builder; unset ones stay null because the DEFAULT constants
 * are never applied here.
 */
public final class ConnectRsp
        extends Message {
    public static final Integer DEFAULT_RETCODE = Integer.valueOf(0);

    public static final String DEFAULT_ERRMSG = "";

    public static final String DEFAULT_CONNECTIONSERVER = "";

    public static final Integer DEFAULT_MSGWINDOW = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer retcode;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String errMsg;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String connectionServer;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer msgWindow;

    ConnectRsp(ConnectRsp$Builder paramBuilder) {
        super(paramBuilder);
        this.retcode = paramBuilder.retcode;
        this.errMsg = paramBuilder.errMsg;
        this.connectionServer = paramBuilder.connectionServer;
        this.msgWindow = paramBuilder.msgWindow;
    }

    /**
     * result starts false, so each early return after a differing field reports inequality.
     */
    public final boolean equals(Object paramObject) {
        boolean result = false;
        if (paramObject == this) {
            result = true;
        } else if (!(paramObject instanceof ConnectRsp)) {
        } else {
            ConnectRsp localPushConnectionRsp = (ConnectRsp) paramObject;
            if (!equals(this.retcode, localPushConnectionRsp.retcode))
                return result;
            if (!equals(this.errMsg, localPushConnectionRsp.errMsg))
                return result;
            if (!equals(this.connectionServer, localPushConnectionRsp.connectionServer))
                return result;
            if (!equals(this.msgWindow, localPushConnectionRsp.msgWindow))
                return result;
            result = true;
        }
        return result;
    }

    /**
     * Zero means not yet cached. The fold keeps declaration order with factor 37, so retcode 1
     * with the rest null gives ((1*37)*37)*37 = 50653.
     */
    public final int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            i = 0;
            if (this.retcode != null)
                i = this.retcode.hashCode();
            i = ((i * 37 + ((this.errMsg != null) ? this.errMsg.hashCode() : 0)) * 37 + ((this.connectionServer != null) ? this.connectionServer.hashCode() : 0)) * 37 + ((this.msgWindow != null) ? this.msgWindow.hashCode() : 0);
            this.hashCode = i;
        }
        return this.hashCode;
    }
}

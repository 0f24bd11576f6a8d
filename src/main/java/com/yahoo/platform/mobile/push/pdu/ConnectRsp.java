/*
 * Holds an immutable connect response: a retcode and a msgWindow as 32-bit integers, plus errMsg
 * and connectionServer as strings, under protobuf tags 1 to 4. Only ConnectRsp$Builder creates
 * instances, and the constructor copies its slots as they are, so unset fields are null rather
 * than the DEFAULT_ values. equals and hashCode both use exactly these four fields.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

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

    ConnectRsp(ConnectRsp$Builder builder) {
        super(builder);
        this.retcode = builder.retcode;
        this.errMsg = builder.errMsg;
        this.connectionServer = builder.connectionServer;
        this.msgWindow = builder.msgWindow;
    }

    /**
     * result starts false, and the empty instanceof branch leaves it false for foreign types. For
     * a ConnectRsp, each field in tag order returns false on its first mismatch, and true is set
     * only after all four match.
     */
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj == this) {
            result = true;
        } else if (!(obj instanceof ConnectRsp)) {
        } else {
            ConnectRsp connectRsp = (ConnectRsp) obj;
            if (!equals(this.retcode, connectRsp.retcode))
                return result;
            if (!equals(this.errMsg, connectRsp.errMsg))
                return result;
            if (!equals(this.connectionServer, connectRsp.connectionServer))
                return result;
            if (!equals(this.msgWindow, connectRsp.msgWindow))
                return result;
            result = true;
        }
        return result;
    }

    /**
     * The cached value is recomputed whenever it is 0. Each field's hash, 0 for null, is folded in
     * tag order with a multiplier of 37. For example, retcode 1 with the other fields null gives
     * ((1·37)·37)·37 = 50653.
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

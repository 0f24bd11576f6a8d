/*
 * Gathers the four connect-response fields in public slots and produces an immutable ConnectRsp
 * from them. Setters store their argument unchecked and return this for chaining. build() can be
 * called more than once, and each call snapshots the current slots into a new message.
 */
package com.yahoo.platform.mobile.push.pdu;

import com.squareup.wire.Message;

public final class ConnectRsp$Builder
        extends Message.Builder<ConnectRsp> {

    public Integer retcode;
    public String errMsg;
    public String connectionServer;
    public Integer msgWindow;

    public final ConnectRsp$Builder retcode(Integer retcode) {
        this.retcode = retcode;
        return this;
    }

    public final ConnectRsp$Builder errMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public final ConnectRsp$Builder connectionServer(String connectionServer) {
        this.connectionServer = connectionServer;
        return this;
    }

    public final ConnectRsp$Builder msgWindow(Integer msgWindow) {
        this.msgWindow = msgWindow;
        return this;
    }

    public final ConnectRsp build() {
        return new ConnectRsp(this);
    }

    public ConnectRsp$Builder() {
    }

    /**
     * Copies every field of an existing response so it can be edited and rebuilt; a null source
     * leaves all four slots null.
     */
    public ConnectRsp$Builder(ConnectRsp pdu) {
        super(pdu);
        if (pdu != null) {
            retcode = pdu.retcode;
            errMsg = pdu.errMsg;
            connectionServer = pdu.connectionServer;
            msgWindow = pdu.msgWindow;
        }
    }
}

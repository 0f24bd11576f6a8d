/*
 * Opens the same connection over TLS. createSocket hands connect an unconnected socket from the
 * platform's default SSLSocketFactory, and everything else is inherited.
 */
package com.yahoo.platform.mobile.push.net;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS connection to the notification server.
 */
public class SSLSNPSocket extends DefaultSNPSocket {
    public SSLSNPSocket(Context context) {
    }

    @Override
    protected Socket createSocket() throws IOException {
        return SSLSocketFactory.getDefault().createSocket();
    }
}

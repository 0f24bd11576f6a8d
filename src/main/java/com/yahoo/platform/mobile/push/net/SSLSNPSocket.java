package com.yahoo.platform.mobile.push.net;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS connection to the notification server. The server's certificate must be valid for the
 * address connected to, or the connection is closed.
 */
public class SSLSNPSocket extends DefaultSNPSocket {
    private SSLSocket mSslSocket;

    public SSLSNPSocket(Context context) {
    }

    @Override
    protected Socket createSocket() throws IOException {
        mSslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        return mSslSocket;
    }

    @Override
    public boolean connect(String ip, int port) {
        if (!super.connect(ip, port)) {
            return false;
        }
        // getSession completes the handshake; a failed one gives a session that no name matches.
        if (HttpsURLConnection.getDefaultHostnameVerifier().verify(ip, mSslSocket.getSession())) {
            return true;
        }
        close();
        return false;
    }
}

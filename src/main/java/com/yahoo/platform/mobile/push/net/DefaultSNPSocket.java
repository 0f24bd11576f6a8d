/*
 * Talks to the notification server over a java.net.Socket. connect opens it within 30 seconds and
 * keeps its streams, sendData writes a whole buffer, receiveData blocks until exactly the asked
 * number of bytes arrive, and close shuts the socket. Failures are logged and reported as false or
 * -1 instead of thrown.
 */
package com.yahoo.platform.mobile.push.net;

import com.yahoo.platform.mobile.push.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A plain TCP connection to the notification server.
 */
public class DefaultSNPSocket implements ISNPSocket {
    private static final String TAG = "SNPSocket";
    private static final int CONNECT_TIMEOUT = 30000;

    private volatile Socket mSocket;
    private InputStream mIn;
    private OutputStream mOut;

    /**
     * Supplies the unconnected socket that connect uses; a subclass overrides it to change the
     * transport.
     */
    protected Socket createSocket() throws IOException {
        return new Socket();
    }

    @Override
    public boolean connect(String ip, int port) {
        try {
            Socket socket = createSocket();
            // The socket is stored before connecting so that close, whether called here or from
            // another thread, reaches a socket that is still connecting.
            mSocket = socket;
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            mIn = socket.getInputStream();
            mOut = socket.getOutputStream();
            return true;
        } catch (IOException | RuntimeException e) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "connect() " + ip + ":" + port + " : " + e);
            }
            close();
            return false;
        }
    }

    @Override
    public int sendData(byte[] data) {
        OutputStream out = mOut;
        if (out == null) {
            return -1;
        }
        try {
            // Locking the stream keeps concurrent senders from interleaving their buffers.
            synchronized (out) {
                out.write(data);
                out.flush();
            }
            return data.length;
        } catch (IOException e) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "sendData() : " + e);
            }
            return -1;
        }
    }

    @Override
    public int receiveData(byte[] buf, int off, int len) {
        InputStream in = mIn;
        if (in == null) {
            return -1;
        }
        try {
            int read = 0;
            // read may return fewer bytes than asked, so the loop repeats. For len 10, reads of 4
            // and then 6 give 10; len 0 reads nothing and returns 0.
            while (read < len) {
                int n = in.read(buf, off + read, len - read);
                // If the stream ends before len bytes arrive, the result is -1, and the bytes read
                // so far stay in buf.
                if (n < 0) {
                    return -1;
                }
                read += n;
            }
            return len;
        } catch (IOException e) {
            if (Log.sLevel <= Log.INFO) {
                Log.i(TAG, "receiveData() : " + e);
            }
            return -1;
        }
    }

    @Override
    public void close() {
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}

package com.yahoo.platform.mobile.push.net;

/**
 * The agent's connection to the notification server.
 */
public interface ISNPSocket {
    boolean connect(String ip, int port);

    /** The number of bytes sent: data.length, or -1 on failure. */
    int sendData(byte[] data);

    /** Reads exactly len bytes into buf at off; returns len, or -1 when they could not all be read. */
    int receiveData(byte[] buf, int off, int len);

    void close();
}

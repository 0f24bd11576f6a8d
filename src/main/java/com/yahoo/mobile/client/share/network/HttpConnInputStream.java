/*
 * Lets callers read an HTTP reply's body the same way whether or not one came: with a null source
 * it reads as end of stream, with nothing available.
 */
package com.yahoo.mobile.client.share.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of an HTTP reply; empty when the reply had none.
 */
public class HttpConnInputStream extends InputStream {

    private final InputStream in;
    HttpConnInputStreamCloseListener closeListener;

    public HttpConnInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        return in == null ? -1 : in.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return in == null ? -1 : in.read(buffer, offset, length);
    }

    @Override
    public int available() throws IOException {
        return in == null ? 0 : in.available();
    }

    @Override
    public void close() throws IOException {
        // Cleared before the source is closed, so the stream lets go of its connector even if that
        // close throws.
        closeListener = null;
        if (in != null) {
            in.close();
        }
    }
}

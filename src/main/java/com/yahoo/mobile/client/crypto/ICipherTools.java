package com.yahoo.mobile.client.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the streams of the disk cache so that what is written is encrypted.
 */
public interface ICipherTools {
    public OutputStream encryptOutputStream(OutputStream out);

    public InputStream decryptInputStream(InputStream in);
}

package com.yahoo.mobile.client.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts what is written to a stream and decrypts what is read from one.
 */
public interface ICipherTools {

    OutputStream encryptOutputStream(OutputStream out);

    InputStream decryptInputStream(InputStream in);
}

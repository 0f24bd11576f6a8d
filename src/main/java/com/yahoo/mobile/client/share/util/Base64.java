package com.yahoo.mobile.client.share.util;

import java.io.IOException;

/**
 * Y64: Base64 with the URL-safe characters '.', '_' and '-' in place of '+', '/' and '='.
 */
public final class Base64 {
    private Base64() {
    }

    /**
     * @param flags unused
     * @throws IOException when there is nothing to encode
     */
    public static String encode(byte[] data, int flags) throws IOException {
        if (data == null) {
            throw new IOException("No data to encode");
        }
        return java.util.Base64.getEncoder().encodeToString(data).replace('+', '.').replace('/', '_').replace('=', '-');
    }
}

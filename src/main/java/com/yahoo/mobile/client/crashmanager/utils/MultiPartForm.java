package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A multipart/form-data body built in memory: add the parts, finish, then read its length and
 * write it out. A part with null data is left out.
 */
public class MultiPartForm {
    /** The boundary between parts, for the Content-Type header. */
    public final String boundary = "ycm" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private boolean finished = false;

    public void addPart(String name, byte[] data, String contentType, String filename) throws IOException {
        if (finished) {
            throw new IllegalStateException("form already finished");
        }
        if (data == null) {
            return;
        }
        StringBuilder head = new StringBuilder();
        head.append("--").append(boundary).append("\r\n");
        head.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (filename != null) {
            head.append("; filename=\"").append(filename).append('"');
        }
        head.append("\r\nContent-Type: ").append(contentType).append("\r\n\r\n");
        body.write(head.toString().getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    /** Writes the closing boundary; no part can be added after it. */
    public void finish() throws IOException {
        if (!finished) {
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            finished = true;
        }
    }

    public int getLength() {
        return body.size();
    }

    public void writeTo(OutputStream out) throws IOException {
        body.writeTo(out);
    }
}

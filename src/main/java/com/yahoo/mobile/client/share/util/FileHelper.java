package com.yahoo.mobile.client.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class for stream and file operations.
 */
public final class FileHelper {
    
    /**
     * Copies everything from in to out, then closes both streams.
     */
    public static final void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Size the buffer from the available bytes, using 4096 when that
            // count is small or large
            
            int available = in.available();
            int bytesRead = available > 128 && available < 4096 ? available : 4096;
            byte[] buffer = new byte[bytesRead];
                      
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }

            out.flush();
        }
        finally {
            try {
                in.close();
            }
            catch(IOException e) {}
            
            try {
                out.close();
            }
            catch(IOException e) {}
        }
        
    }
}

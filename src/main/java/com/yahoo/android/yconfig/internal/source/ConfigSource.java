/*
 * Base for configuration sources run as a Runnable. run asks the subclass for a stream through
 * openStream, copies all its bytes into memory and decodes them as UTF-8 into content. It closes
 * the stream if one was opened and always calls disconnect. Failures never leave run; they are
 * stored in error, which is cleared at the start, while content is left untouched on failure.
 * Callers check error after run, then call parseJson.
 */
package com.yahoo.android.yconfig.internal.source;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.ErrorType;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONObject;

/**
 * An abstract class for getting configuration data as JSON.
 *
 */
public abstract class ConfigSource implements Runnable {

    /**
     * Written only by a successful run.
     */
    public String content;
    public ConfigError error;

    @Override
    public void run() {
        error = null;
        InputStream in = null;
        try {
            in = this.openStream();
            if (in == null) {
                Log.e("YCONFIG", "Null InputStream");
                error = new ConfigError(ErrorType.IO, "Null InputStream");
                return;
            }
            ReadableByteChannel inChannel = Channels.newChannel(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            WritableByteChannel outChannel = Channels.newChannel(out);
            // A 16 KiB buffer, so a large config is copied in several read/write rounds.
            ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
            while (true) {
                int bytesRead = inChannel.read(buffer);
                // Ends only when the channel reports end of stream and no unwritten bytes remain
                // in the buffer; a read of zero bytes just loops again.
                if (bytesRead < 0 && buffer.position() <= 0) {
                    break;
                }
                buffer.flip();
                outChannel.write(buffer);
                //discard the bytes that have been read from the above statement.
                buffer.compact();
            }
            out.flush();
            content = new String(out.toByteArray(), "utf-8");
            return;
        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so it has to be caught first to be
            // reported as OTHER rather than IO.
            error = new ConfigError(ErrorType.OTHER, e.toString());
        } catch (IOException e) {
            Log.errorWithMessageAndStackTrace("YCONFIG", e.getMessage(), e);
            error = new ConfigError(ErrorType.IO, e.toString());
        } catch (Exception e) {
            error = new ConfigError(ErrorType.OTHER, e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.warningWithStackTrace("YCONFIG", e.getMessage(), e);
                }
            }
            // Runs on every path, including a null stream or a thrown error, so subclasses can
            // release their resources.
            this.disconnect();
        }
    }

    /**
     * If content is null or malformed, JSONObject throws JSONException, which sneakyThrow passes
     * on unchanged although parseJson declares no checked exception.
     */
    public final JSONObject parseJson() {
        try {
            return new JSONObject(content);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    protected abstract InputStream openStream() throws IOException;

    protected abstract void disconnect();

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

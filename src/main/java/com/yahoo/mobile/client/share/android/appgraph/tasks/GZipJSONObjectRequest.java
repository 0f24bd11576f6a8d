/*
 * Lets a Volley JSON object request read gzip-compressed replies: when the response declares gzip
 * encoding, parseNetworkResponse inflates the body itself, parses it into a JSONObject and
 * attaches Volley's cache entry. Any other response goes to JsonObjectRequest's own parsing. Both
 * constructors only forward their arguments, so method, body and listeners behave as in the parent
 * class.
 */
package com.yahoo.mobile.client.share.android.appgraph.tasks;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GZIP JSON Object request for Volley library.
 */
public class GZipJSONObjectRequest extends JsonObjectRequest {

    /**
     * Constructor pass-through.
     */
    public GZipJSONObjectRequest(
        int method,
        String url,
        JSONObject jsonRequest,
        Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener
    ) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * Constructor pass-through.
     */
    public GZipJSONObjectRequest(
        String url,
        JSONObject jsonRequest,
        Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener
    ) {
        super(url, jsonRequest, listener, errorListener);
    }

    /**
     * Final, so subclasses such as the anonymous request in ResultPosterTask can change headers
     * but not this decoding.
     */
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The header value must be exactly "gzip"; a missing header or any other value uses the
        // parent parser.
        if ("gzip".equals(response.headers.get("Content-Encoding"))) {

            GZIPInputStream inputStream = null;

            try {
                inputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] b = new byte[1024];
                // Reads inflated bytes in chunks of at most 1024 until read returns -1 at end of
                // stream, so output of any length is gathered in baos.
                int readSize = inputStream.read(b, 0, 1024);

                while (readSize >= 0) {
                    baos.write(b, 0, readSize);
                    readSize = inputStream.read(b, 0, 1024);
                }

                // Decodes with the platform default charset before parsing the JSON text.
                String tempResult = new String(baos.toByteArray());
                JSONObject jsonObject = new JSONObject(tempResult);

                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException e) {
                // Corrupt gzip data, invalid JSON and runtime failures all become a ParseError
                // response instead of an exception, so the error listener receives them.
                return Response.error(new ParseError(e));
            } catch (RuntimeException runTimeException) {
                return Response.error(new ParseError(runTimeException));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            } finally {
                // Runs after every return above; a close failure is dropped because the response
                // is already decided.
                try {
                    // Always close
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ioe) {
                    // ignore
                }
            }
        } else {
            return super.parseNetworkResponse(response);
        }
    }
}

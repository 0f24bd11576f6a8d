/*
 * Volley request that decodes the response body as a String in the charset the response headers
 * declare and hands it to an optional listener; the shorter constructor makes it a GET.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class AccountStringRequest extends Request {

    private final Response.Listener<String> listener;

    @Override
    protected final void deliverResponse(Object object) {
        String response = (String)object;
        // Without a listener the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public AccountStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public AccountStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Copies a lower-case content-type header under the capitalized key name, when that
            // key is absent, before the charset is read from the headers.
            if (response.headers.get("Content-Type") == null) {
                response.headers.put("Content-Type",
                               response.headers.get("content-type"));
            }
            parsed = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}

/*
 * Downloads a URL fully into memory through HttpConnector, then turns the bytes into a JSONObject
 * or a Bitmap. Every failure surfaces as an EYCException that names the URL.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the EYC service's answers and icons through the SDKs' HTTP connector.
 */
final class EYCFetcher {

    private EYCFetcher() {
    }

    /**
     * Each call uses a new connector. The body is copied in 8 KB chunks until the end of the
     * stream, and the stream is closed even if reading fails.
     */
    static byte[] fetch(Context context, String url) throws EYCException {
        try {
            HttpConnector connector = new HttpConnector(context, new DefaultNetworkApi(context));
            connector.enableErrorBodyLogging();
            InputStream in = connector.get(url, null);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new EYCException("Can not fetch " + url, e);
        }
    }

    static JSONObject fetchJson(Context context, String url) throws EYCException {
        try {
            // The bytes are decoded as UTF-8. An EYCException from fetch passes through unchanged,
            // while parse and decoding errors are wrapped with their own message.
            return new JSONObject(new String(fetch(context, url), "UTF-8"));
        } catch (JSONException e) {
            throw new EYCException("Can not parse the answer of " + url, e);
        } catch (IOException e) {
            throw new EYCException("Can not read the answer of " + url, e);
        }
    }

    static Bitmap fetchBitmap(Context context, String url) throws EYCException {
        byte[] data = fetch(context, url);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray gives null for bytes it cannot decode, such as an empty or HTML body,
        // and that becomes an EYCException.
        if (bitmap == null) {
            throw new EYCException("Not an image: " + url);
        }
        return bitmap;
    }
}

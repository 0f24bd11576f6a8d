/*
 * Fetches the app list synchronously over HttpURLConnection. It builds the query from the
 * context's key, package and hashed device id, sends the shared headers, then reads the reply into
 * a JSONObject, unzipping it when it is gzip. Every exception, including a reply that starts with
 * { but doesn't parse, is logged and gives a null result. The connection is disconnected on every
 * path.
 */
package com.yahoo.mobile.client.share.android.appgraph.tasks;

import android.net.Uri;

import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Fetches the list of apps to profile (blocking): a GET of the list URL with the app, the device
 * and whether a fresh list is forced. The result holds the HTTP status and the JSON reply, or is
 * null when the server could not be reached.
 */
public class AppListRetrievalTask extends BaseRequestTask implements ITask {
    private final AppGraphContext context;
    private final URL listUrl;
    private final boolean forceUpdate;

    public AppListRetrievalTask(AppGraphContext context, URL listUrl, boolean forceUpdate) {
        this.context = context;
        this.listUrl = listUrl;
        this.forceUpdate = forceUpdate;
    }

    public final Result retrieveAppList() {
        HttpURLConnection c = null;
        try {
            // The parameters are appended after any query the list URL already has, and force is
            // sent as 1 or 0.
            String url = Uri.parse(listUrl.toString()).buildUpon()
                    .appendQueryParameter("api_key", context.apiKey)
                    .appendQueryParameter("app_id", context.appContext.getPackageName())
                    .appendQueryParameter("device_id", context.getDeviceId())
                    .appendQueryParameter("force", forceUpdate ? "1" : "0").build().toString();
            c = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read wait are capped at 20 seconds, and a timeout lands in
            // the catch, which returns null.
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            for (Map.Entry<String, String> h : buildHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            int status = c.getResponseCode();
            // Statuses of 400 and up are read from the error stream, so the server's JSON error
            // still reaches the result. If that stream is null, the result carries the status with
            // null data.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            if (in != null && "gzip".equals(c.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            JSONObject body = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                String text = bytes.toString("UTF-8").trim();
                // A body that does not start with {, such as an empty or HTML one, gives null data
                // rather than an exception.
                body = text.startsWith("{") ? new JSONObject(text) : null;
            }
            return new Result(status, null, body);
        } catch (Exception e) {
            context.logger.log("agraph-list", "fetch failed: " + e);
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}

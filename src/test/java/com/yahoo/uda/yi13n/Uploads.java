package com.yahoo.uda.yi13n;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubs.collector.Collector;

/** Reads the yi13n batch uploads that reached the collector (a YQL insert of gzip+base64 JSON). */
public final class Uploads {
    private Uploads() {
    }

    /** The batch ({"r": events, "bp": batch params}) that one upload carries. */
    public static JSONObject batch(Collector.Request upload) throws Exception {
        String q = URLDecoder.decode(upload.bodyText().substring("q=".length()), "UTF-8");
        String b64 = q.substring(q.indexOf("('") + 2, q.lastIndexOf("')"));
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
    }

    /**
     * Flushes until an uploaded event whose page params hold key=value arrives; returns
     * {"event": ..., "bp": ..., "upload": index of the upload}, or null after the timeout.
     */
    public static JSONObject await(String key, String value, long timeoutMs) throws Exception {
        return await(key, value, 0, timeoutMs);
    }

    /** The same, looking only at uploads from index fromUpload on. */
    public static JSONObject await(String key, String value, int fromUpload, long timeoutMs) throws Exception {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            java.util.List<Collector.Request> uploads = Collector.received("/v1/public/yql");
            for (int u = fromUpload; u < uploads.size(); u++) {
                JSONObject batch = batch(uploads.get(u));
                JSONArray events = batch.getJSONArray("r");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject pp = events.getJSONObject(i).optJSONObject("pp");
                    if (pp != null && value.equals(pp.optString(key, null))) {
                        return new JSONObject().put("event", events.getJSONObject(i)).put("bp", batch.getJSONObject("bp"))
                                .put("upload", u);
                    }
                }
            }
            Yi13nClient.getInstance().flush();
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
        return null;
    }
}

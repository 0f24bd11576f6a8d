/*
 * Fetches remote configuration by POSTing a JSON body from requestBuilder to the given URL and
 * handing back the response stream. The constructor records the context, URL, cookie store and
 * body builder, and builds the shared user agent. openStream then gets a B cookie, opens and
 * configures the connection, writes the body and checks the status. The connection field links
 * openStream to disconnect, so disconnect only has an effect after openStream has opened a
 * connection.
 */
package com.yahoo.android.yconfig.internal.source;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yahoo.android.yconfig.StringResources;
import com.yahoo.android.yconfig.internal.cookie.CookieStore;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDCookie$SnoopyGetBcookieCallBack;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Does the network requests over https.
 *
 */
public final class HttpConfigSource extends ConfigSource {


    /**
     * User agent string added to the outgoing request header, in the form:
     * <p/>
     * "&lt;sdk name&gt;/&lt;sdk version&gt; (Android &lt;release&gt;/&lt;build id&gt;)"
     */
    private static String userAgent;
    /**
     * Kept so openStream can read the traffic-splitter environment resource again on each request.
     */
    private Context context;
    /**
     * Stays null when the constructor is given a null URL.
     */
    private String url;
    /**
     * Holds only the connection from the latest openStream call; an earlier one is replaced
     * without being disconnected.
     */
    private HttpURLConnection connection;
    private CookieStore cookieSource;
    private RequestBodyBuilder requestBuilder;
    /**
     * Set only when the environment resource is STAGING or DEV, compared without case; otherwise
     * it stays null.
     */
    private SSLContext sslcontext;

    /**
     * cookieSource is stored but not read by the methods shown here.
     */
    HttpConfigSource(String url, CookieStore cookieSource, RequestBodyBuilder requestBuilder, Context context) {
        this.context = context;
        final String trafficSplitterEnv = context.getString(StringResources.TRAFFIC_SPLITTER_ENV);
        if (trafficSplitterEnv != null && (trafficSplitterEnv.equalsIgnoreCase("STAGING") || trafficSplitterEnv.equalsIgnoreCase("DEV"))) {
            try {
                sslcontext = SSLContext.getInstance("TLS");
                if (sslcontext != null) {
                    sslcontext.init(null, new X509TrustManager[]{new X509TrustManager() {
                        public final void checkClientTrusted(X509Certificate[] a, String t) {
                        }

                        public final void checkServerTrusted(X509Certificate[] a, String t) {
                        }

                        public final X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }

                    }}, new SecureRandom());
                }
            } catch (NoSuchAlgorithmException e) {
                Log.d("YCONFIG", "NoSuchAlgorithmException");
            } catch (KeyManagementException e) {
                Log.d("YCONFIG", "KeyManagementException");
            }
        }
        if (null != url) {
            this.url = url;
        }
        this.cookieSource = cookieSource;
        this.requestBuilder = requestBuilder;
        // The field is static, so each new instance overwrites the value every instance sends.
        // With all parts filled in it has the form "name/version (Android release/buildId)".
        userAgent = context.getString(StringResources.YCONFIG_SDK_NAME) + "/" + context.getString(StringResources.YCONFIG_SDK_VERSION)
                + " (Android " + Build.VERSION.RELEASE + "/" + Build.ID + ")";
    }

    @Override
    protected InputStream openStream() throws IOException {

        // The fetch is tried only when the cached value is null or empty; if the callback sets
        // nothing, bcookie stays null and no Cookie header is sent.
        String bcookie = YIDCookie.getBcookie();
        if (TextUtils.isEmpty(bcookie)) {
            final String[] outs = new String[1];
            // The value set by the callback is read right after the call returns.
            YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
                @Override
                public void onBcookie(String bcookie) {
                    outs[0] = bcookie;
                }
            });
            bcookie = outs[0];
        }

        URL mUrl = new URL(url);
        connection = (HttpURLConnection) mUrl.openConnection();
        // These timeouts bound each blocking step: the connect step waits up to 15 seconds, each
        // read up to 10 seconds.
        connection.setReadTimeout(10 * 1000); // milliseconds
        connection.setConnectTimeout(15 * 1000); // milliseconds
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // The resource is read again here, so the TLS setup below runs only for the same
        // environment values the constructor checked.
        final String trafficSplitterEnv = context.getString(StringResources.TRAFFIC_SPLITTER_ENV);
        // A plain http URL has no TLS to set up.
        if (connection instanceof HttpsURLConnection && trafficSplitterEnv != null && (trafficSplitterEnv.equalsIgnoreCase("STAGING") || trafficSplitterEnv.equalsIgnoreCase("DEV"))) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslcontext.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (hostname != null && (hostname.equals("traffic-splitter.staging.example") || hostname.equals("traffic-splitter.dev.example"))) {
                        return true;
                    }
                    // Otherwise defer to the default verifier.
                    return SSLSocketFactory
                            .getSocketFactory()
                            .getHostnameVerifier()
                            .verify(hostname, session);
                }
            });
        }

        // Adds the name prefix when it is missing. For example, "abc" is sent as "B=abc", while
        // "B=abc" is sent unchanged.
        if (bcookie != null) {
            if (!bcookie.startsWith("B=")) {
                bcookie = "B=" + bcookie;
            }
            connection.setRequestProperty("Cookie", bcookie);
        }

        // The request is sent when the response code is asked for below, so the body must be fully
        // written and closed first. Closing the writer flushes the UTF-8 text into the stream.
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(requestBuilder.toJson());
        writer.close();
        os.close();

        // Starts the query
        int responseCode = connection.getResponseCode();
        // Only codes of 400 and above throw; 2xx and any 3xx code that reaches this point are
        // passed through as success.
        if (responseCode >= 400) {
            throw new IOException("Server response code is " + responseCode);
        }
        // The caller reads from this stream and should call disconnect once it is done with it.
        return connection.getInputStream();
    }

    @Override
    protected void disconnect() {
        // The guard covers a disconnect call made before openStream has opened a connection.
        if (null != connection) {
            connection.disconnect();
        }
    }
}

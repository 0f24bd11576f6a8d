/*
 * Builds HTTP requests with default cache, encoding, accept and user-agent headers plus
 * caller-supplied pairs, runs them through the supplied INetworkApi, and returns the response body
 * as an HttpConnInputStream that reports its closing back to this connector. Only GET and POST are
 * exposed, though doRequest also builds DELETE and PUT requests. Each completed response is stored
 * in instance fields, so getHeader reports on whichever request received a response last. A
 * request gets at most two attempts: I/O failures and error-body exceptions retry once, while SSL
 * and routing failures fail at once. Checked exceptions escape undeclared through sneakyThrow.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP connector is the public layer for making HTTP requests.
 */
public class HttpConnector implements HttpConnInputStreamCloseListener, IHTTPConnector {

    private static final String LOG_TAG = "HttpConnector";

    private static final int HTTP_OK = 200;
    /**
     * Width of the success range: a status s counts as 2xx when s - 200 lies in 0..99.
     */
    private static final int HTTP_STATUS_STRING_MAXLEN = 99;

    /**
     * Method selectors for doRequest; get and post pass only the first two.
     */
    private static final int HTTP_GET = 0x01;
    private static final int HTTP_POST = 0x02;
    private static final int HTTP_DELETE = 0x03;
    private static final int HTTP_PUT = 0x04;

    private Context context;
    private INetworkApi networkApi = null;

    /**
     * Only created when the application context is not an ApplicationBase.
     */
    private ApplicationCore.UserAgentContainer userAgentContainer = null;
    private String defaultUserAgent;
    /**
     * Overrides defaultUserAgent on each request when non-empty.
     */
    private String userAgent;

    /**
     * Written after every response; 0 when the response has no status line.
     */
    @Deprecated
    private int lastStatusCode;
    /**
     * Replaced only when execute returns, so a request that fails before getting a response leaves
     * the previous one readable through getHeader.
     */
    @Deprecated
    private HttpResponse lastResponse;

    /**
     * -1 means unset; doRequest applies only positive values, and any positive one switches it to
     * a custom parameter set.
     */
    private int connectTimeout = -1;
    private int soTimeout = -1;
    private int socketBufferSize = -1;

    /**
     * When true, doRequest fails before building a request if the network type is -1.
     */
    private boolean checkNetwork = true;
    /**
     * Package-private so SimpleHttpConnector can set it directly.
     */
    boolean errorBodyLogging = false;

    /**
     * The context is used for resources, for the default user agent and to check for
     * network connectivity.
     * 
     * @param context Context
     */
    public HttpConnector(Context context, INetworkApi networkApi) {
        this.context = context;
        this.networkApi = networkApi;
        // The default user agent is resolved once here, either from the application object or from
        // a freshly built UserAgentContainer.
        if (context.getApplicationContext() instanceof ApplicationBase) {
            defaultUserAgent = ((ApplicationBase) context.getApplicationContext()).getUserAgent();
        } else {
            if (userAgentContainer == null) {
                userAgentContainer = new ApplicationCore.UserAgentContainer(context);
            }
            defaultUserAgent = userAgentContainer.getUserAgent(context);
        }

        // The buffer size is the only non-timeout parameter; it alone is enough to make doRequest
        // pass custom params.
        if (Util.useLargeSocketBuffer()) {
            // Use an 8 KB socket buffer
            socketBufferSize = 8192;
        }
    }

    /**
     * Explicitly set the connection and socket timeout for this connector.
     * 
     * @param context Context
     * @param connectionTimeout connectionTimeout in millis. Values <= 0 keep the default.
     * @param socketTimeout socketTimeout in millis. Values <= 0 keep the default.
     */
    public HttpConnector(Context context, INetworkApi networkApi, int connectionTimeout,
            int socketTimeout) {
        this(context, networkApi);
        // Stored as given; non-positive values are later ignored because doRequest tests each one
        // with > 0.
        connectTimeout = connectionTimeout;
        soTimeout = socketTimeout;
    }

    @Override
    public final void enableErrorBodyLogging() {
        errorBodyLogging = true;
    }

    /**
     * Get custom header from the request response. It must be called after a request is sent.
     * 
     * @param name The header name
     * @return The Header, or null if does not exist.
     * @deprecated Exposes a type of the underlying HTTP library.
     */
    @Override
    @Deprecated
    public final Header getHeader(String name) {
        // Returns null until some request has received a response.
        if (lastResponse != null) {
            return lastResponse.getFirstHeader(name);
        }
        return null;
    }

    @Override
    public final HttpConnInputStream get(String url, String[] headers) throws HttpConnException {
        return doRequest(HTTP_GET, url, headers, null);
    }

    @Override
    public final HttpConnInputStream post(String url, String[] headers, String contentType,
            byte[] postData) throws HttpConnException {
        // The Content-Type pair is appended last, so it replaces any earlier Content-Type in the
        // caller's array when doRequest applies the pairs in order. Example:
        // {"Accept","text/html"} with "application/json" becomes a four-entry array.
        if (contentType != null) {
            if (headers != null) {
                String[] headersTemp = new String[headers.length + 2];
                System.arraycopy(headers, 0, headersTemp, 0, headers.length);
                headersTemp[headersTemp.length - 2] = "Content-Type";
                headersTemp[headersTemp.length - 1] = contentType;
                headers = headersTemp;
            } else {
                headers = new String[] {
                        "Content-Type", contentType
                };
            }
        }

        return doRequest(HTTP_POST, url, headers, postData);
    }

    /**
     * Returns the possibly gzip-decoded body stream; every exit is an exception or a wrapped
     * stream, and both attempts share one start time, one status and one stream variable.
     */
    private HttpConnInputStream doRequest(int httpMethod, String urlStr, String[] headers,
            byte[] postData) {
        try {
            int iEntityStatusCode = 0;
            int iReturnStatusCode = 0;
            int iTries = 0;
            // Taken before the network check, so the logged duration covers both attempts.
            long requestStartTime = System.currentTimeMillis();
            long lEntityLen = 0;
            InputStream istrm = null;
            TelemetryLog telemetryLog = TelemetryLog.getInstance();
            telemetryLog.origin = Telemetry.getOrigin(context);

            if (checkNetwork) {
                // check network first
                int networkType = networkApi.getNetworkType(context);
                // Type -1 is treated as no connectivity; error code 2 means offline, otherwise 1.
                // This throw happens before the loop, so it is not retried and logs no telemetry.
                if (networkType == -1) {
                    String error = context.getResources().getString(R$string.network_unavailable_error);
                    int errorCode = networkApi.isOffline(context) ? 2 : 1;
                    throw new HttpConnException(500, error, errorCode);
                }
            }

            boolean tryAgain;
            do {
                // Create a HTTP request
                HttpRequestBase httpRequest = null;
                tryAgain = false;
                // Counts attempts: 1 on the first pass, 2 on the retry.
                iTries++;
                try {
                    if (HTTP_GET == httpMethod) {
                        httpRequest = new HttpGet(urlStr);
                    } else if (HTTP_POST == httpMethod) {
                        httpRequest = new HttpPost(urlStr);
                    } else if (HTTP_DELETE == httpMethod) {
                        httpRequest = new HttpDelete(urlStr);
                    } else if (HTTP_PUT == httpMethod) {
                        httpRequest = new HttpPut(urlStr);
                    }
                    if (null != httpRequest) {
                        // Enables Expect: 100-continue, letting the server answer before a POST or
                        // PUT body is sent.
                        HttpProtocolParams.setUseExpectContinue(httpRequest.getParams(), true);

                        // Set expected headers
                        httpRequest.setHeader("Cache-Control", "no-cache, no-transform");
                        // Advertising gzip is why the response entity's encoding is checked and
                        // unwrapped further down.
                        httpRequest.setHeader("Accept-Encoding", "gzip");
                        httpRequest.setHeader("Accept", "*/*");

                        // Set user agent
                        if (Util.isEmpty(userAgent)) {
                            // Use the default user agent
                            httpRequest.setHeader("User-Agent", defaultUserAgent);
                        } else {
                            httpRequest.setHeader("User-Agent", userAgent);
                        }

                        // Customize the header
                        if (headers != null) {
                            // The index advances twice per pair, e.g. {"X-A","1","X-B","2"} sets
                            // X-A at i=0..1 and X-B at i=2..3. Caller pairs come after the
                            // defaults and setHeader replaces by name, so they can override Accept
                            // or User-Agent.
                            for (int i = 0; i < headers.length; i++) {
                                String name = headers[i++];
                                String value = headers[i];
                                // Pairs with a null or empty name or a null value are skipped
                                // silently.
                                if (name != null && name.length() > 0 && value != null) {
                                    httpRequest.setHeader(name, value);
                                }
                            }
                        }

                        // Set the request body
                        if (postData != null) {
                            // Only POST and PUT carry a body; postData is ignored for GET and
                            // DELETE.
                            if (HTTP_POST == httpMethod) {
                                ((HttpPost) httpRequest).setEntity(new ByteArrayEntity(postData));
                            } else if (HTTP_PUT == httpMethod) {
                                ((HttpPut) httpRequest).setEntity(new ByteArrayEntity(postData));
                            }
                        }

                    }
                    // Try to do a request
                    HttpResponse httpResponse = null;
                    // A fresh parameter set holds only the positive settings; otherwise the
                    // network layer's default client parameters apply.
                    if (connectTimeout > 0 || soTimeout > 0 || socketBufferSize > 0) {
                        BasicHttpParams httpParams = new BasicHttpParams();
                        if (connectTimeout > 0) {
                            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
                        }
                        if (soTimeout > 0) {
                            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
                        }
                        if (socketBufferSize > 0) {
                            HttpConnectionParams.setSocketBufferSize(httpParams, socketBufferSize);
                        }
                        httpResponse = networkApi.execute(httpParams, httpRequest);
                    } else {
                        // Use default httpClient
                        httpResponse = networkApi.execute(httpRequest);
                    }
                    this.lastResponse = httpResponse;

                    // Get content-length
                    Header[] headerLengthArray = httpResponse.getHeaders("Content-Length");
                    // Only the first Content-Length header counts; a value that fails to parse is
                    // ignored, leaving the earlier length. The length is used only in success
                    // telemetry.
                    if (!Util.isEmpty(headerLengthArray)) {
                        try {
                            String lengthString = headerLengthArray[0].getValue();
                            lEntityLen = Long.parseLong(lengthString);
                        } catch (Exception e2) {
                            // Do nothing
                        }
                    }

                    // Get the response
                    StatusLine statusLine = httpResponse.getStatusLine();
                    // Both variables hold the same status; 0 stands for a missing status line.
                    iEntityStatusCode = iReturnStatusCode =
                            statusLine == null ? 0 : statusLine.getStatusCode();
                    lastStatusCode = iEntityStatusCode;
                    // Status 999 is only logged; the response is still processed normally.
                    if (iEntityStatusCode == 999) {
                        if(Log.level <= android.util.Log.ERROR) {
                            Log.e(LOG_TAG, "Network error: YDOD!");
                        }
                    }

                    // Get the response entity
                    HttpEntity entity = httpResponse.getEntity();
                    // With no entity, istrm is not set here and the stream returned later wraps
                    // whatever it holds.
                    if (null != entity) {
                        istrm = entity.getContent();
                        Header contentEncoding = entity.getContentEncoding();
                        // Decoding happens only when the entity's Content-Encoding equals "gzip".
                        if (contentEncoding != null
                                && StringHelper.isEqual("gzip", contentEncoding.getValue())) {
                            // The server sent back gzip compressed data
                            istrm = new GZIPInputStream(istrm);
                        }
                        // The test picks non-2xx statuses: 404 gives 204 > 99 and 0 gives -200 <
                        // 0, so both are read and thrown, while 299 gives 99 and passes.
                        if (errorBodyLogging && ((iReturnStatusCode - HTTP_OK) < 0
                                    || (iReturnStatusCode - HTTP_OK) > HTTP_STATUS_STRING_MAXLEN)) {

                            // read and log the return string
                            BufferedReader reader = new BufferedReader(new InputStreamReader(istrm,
                                    Charset.defaultCharset()));
                            // readLine strips line terminators, so the logged and thrown body is
                            // every line joined with no separators.
                            StringBuilder stringBuilder = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            if(Log.level <= android.util.Log.DEBUG) {
                                Log.debug(LOG_TAG, "Server: " + iReturnStatusCode + " -> " + stringBuilder);
                            }
                            // This exception is caught by the HttpConnException handler below, so
                            // on the first attempt it triggers a retry with a new request; only
                            // the second one reaches the caller, carrying the content type and
                            // body.
                            throw new HttpConnException(iReturnStatusCode, null,
                                    entity.getContentType() != null ? entity.getContentType().getValue()
                                            : null, stringBuilder.toString());
                        }
                    }
                } catch (SSLException sslException) {
                    // SSLException is an IOException; catching it before the IOException handler
                    // keeps SSL failures from being retried. Peer-unverified failures map to 4002,
                    // using the HTTP status instead when one was already received.
                    HttpConnException httpException;
                    if (sslException instanceof SSLPeerUnverifiedException) {
                        httpException = new HttpConnException(iReturnStatusCode > 0 ? iReturnStatusCode
                                : 4002,
                                context.getString(R$string.ssl_peer_unverified_error),
                                4002);
                    } else {
                        // Hostname mismatch is recognised by the exception message
                        if (sslException.getMessage().contains("hostname in certificate didn't match")) {
                            // Hostname mismatch is recognised only by message text; it carries
                            // error code 4000 but falls back to status 4001.
                            httpException =
                                    new HttpConnException(
                                            iReturnStatusCode > 0 ? iReturnStatusCode
                                                    : 4001,
                                            context.getString(R$string.ssl_hostname_no_match_error),
                                            4000);
                        } else {
                            httpException = new HttpConnException(
                                    iReturnStatusCode > 0 ? iReturnStatusCode
                                            : 4001,
                                    context.getString(R$string.ssl_generic_error),
                                    4001);
                        }
                    }
                    httpException.initCause(sslException);
                    if (Log.level <= android.util.Log.ERROR) {
                        Log.e(LOG_TAG, "SSL Exception: " + sslException.getMessage());
                    }
                    // Thrown from a handler, this bypasses the sibling catches, reaches the outer
                    // Throwable catch and logs no telemetry.
                    throw httpException;
                } catch (HttpConnException httpEx) {
                    // The first failure only sets tryAgain; the loop condition then allows exactly
                    // one more pass.
                    if (iTries <= 1) {
                        tryAgain = true;
                    } else {
                        long requestEndTime = System.currentTimeMillis();
                        long requestTime = requestEndTime - requestStartTime;
                        telemetryLog.logTimedEvent("doHttpRequest", requestStartTime, requestTime,
                                urlStr, 0, String.valueOf(iReturnStatusCode), iTries - 1, null);
                        throw httpEx;
                    }

                } catch (IOException e) {
                    // Closes any stream opened by the failed attempt before retrying and clears
                    // it, so a later failure does not close it again.
                    if (istrm != null) {
                        try {
                            istrm.close();
                        } catch (IOException closeEx) {
                            // Ignore
                        }
                        istrm = null;
                    }
                    if (iTries <= 1) {
                        tryAgain = true;
                    } else {
                        long requestEndTime = System.currentTimeMillis();
                        long requestTime = requestEndTime - requestStartTime;
                        telemetryLog.logTimedEvent("doHttpRequest", requestStartTime, requestTime,
                                urlStr, 0, String.valueOf(iReturnStatusCode), iTries - 1, null);
                        // The original checked IOException reaches the caller unchanged through
                        // sneakyThrow.
                        throw e;
                    }
                } catch (IllegalStateException e) {
                    // Routing failures are not retried; they get a fixed status and error code
                    // 4003, and telemetry is logged before throwing.
                    HttpConnException httpEx =
                            new HttpConnException(123457,
                                    context.getString(R$string.ssl_routing_error),
                                    4003);
                    httpEx.initCause(e);
                    if (Log.level <= android.util.Log.ERROR) {
                        Log.e(LOG_TAG, "IllegalStateException: " + e.getMessage());
                    }
                    long requestEndTime = System.currentTimeMillis();
                    long requestTime = requestEndTime - requestStartTime;
                    telemetryLog.logTimedEvent("doHttpRequest", requestStartTime, requestTime, urlStr,
                            0, String.valueOf(iReturnStatusCode), iTries - 1, null);
                    throw httpEx;
                }
            } while (tryAgain && iTries <= 1);
            // The stream may be null or gzip-wrapped; the connector registers itself to be told
            // when it is closed.
            HttpConnInputStream connStream = new HttpConnInputStream(istrm);
            connStream.closeListener = this;

            long requestEndTime = System.currentTimeMillis();
            long requestTime = requestEndTime - requestStartTime;
            // iTries - 1 records the retry count, 0 or 1, along with the parsed entity length.
            telemetryLog.logTimedEvent("doHttpRequest", requestStartTime, requestTime, urlStr,
                    lEntityLen,
                    String.valueOf(iReturnStatusCode), iTries - 1, null);
            return connStream;
        } catch (Throwable t) {
            // Rethrow checked exceptions without declaring them
            throw sneakyThrow(t);
        }
    }

    /**
     * The type parameter is inferred as RuntimeException at the call site, and the unchecked cast
     * is erased, so the original throwable, including a checked IOException, propagates unchanged.
     * The caller writes "throw" only so the compiler treats the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Fetches a JSON configuration document from a configured server on a worker thread and hands the
 * decoded text back on the caller's Handler thread. getConfig checks the network and the server
 * URL, then starts a GetConfigThread that holds its own copy of the timeouts, device ID and URL.
 * The thread sends a GET, reads the body and posts one Runnable to the Handler. That Runnable
 * offers the text, or null on failure, to the IConfigHandlerCB, and falls back to a
 * permission-protected broadcast when there is no callback or the callback returns false.
 */
package com.yahoo.platform.mobile.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.SNPConfig;
import com.yahoo.platform.mobile.push.net.SNPHttpClientFactory;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class ConfigHandler {
    private Context mContext;
    private static final String CONTENT_TYPE = "application/json";

    /**
     * Per-instance tag that carries the host package name, so log lines from different apps
     * sharing this code can be told apart.
     */
    private final String TAG;

    /**
     * The Handler decides which thread receives results, because every GetConfigThread started by
     * getConfig posts its outcome to it.
     */
    public ConfigHandler(Context c, Handler h) {
        mContext = c;
        mHandler = h;

        TAG = "ConfigHandler@"+c.getPackageName();
    }

    /**
     * Reads the stream to its end when the body length is not known in advance (a reply without a
     * content length). The register and subscribe handlers use it too.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        // Blocks until the stream reports end (-1) or the underlying read fails or times out. An
        // empty stream yields a zero-length array.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }


    /**
     * Returns true only when a fetch thread was started. The result then arrives later through the
     * callback or broadcast, while false means nothing will be delivered for this call.
     */
    public boolean getConfig(boolean isBackground, IConfigHandlerCB callback) {
        boolean result = false;

        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "entry getConfig() : isBackground = "+isBackground);
        }

        //check network
        if (!NetworkHelper.networkAvailable(mContext, isBackground)) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "getConfig() - return false, error parameters!");
            }
        } else {
            // Configuration is read again on every call, so a changed server URL or timeout takes
            // effect on the next getConfig.
            Config config = new SNPConfig(mContext).getConfig(536577);
            String url = config.getCfgServer();    // get server url
            // Only a null URL is rejected here. The log text says empty, but an empty string is
            // not checked.
            if (url == null) {
                if (Log.sLevel <= Log.ERROR) {
                    Log.e(TAG, "getConfig() : return false due to empty server url");
                }
            } else{
                if (Log.sLevel <= Log.INFO) {
                    Log.i(TAG, "getConfig() : url = "+url+", con timeout = "+config.getHttpConTimeout()+", so timeout = "+config.getHttpSoTimeout());
                }
                new GetConfigThread(mContext,mHandler,callback,config).start();
                result = true;
            }
        }

        return result;
    }


    /**
     * Copies everything it needs out of Config in the constructor, so the running thread never
     * touches Config. Each instance performs one request.
     */
    static class GetConfigThread extends Thread {
        final IConfigHandlerCB mCB;
        final Context mContext;
        private final Handler mHandler;
        private final int mHttpConTimeout;
        private final int mHttpSoTimeout;
        private final String TAG;
        private final String mDevID;
        private final String mServerURL;

        GetConfigThread(Context c, Handler handler, IConfigHandlerCB callback, Config config) {
            mCB=callback;
            mContext=c;
            mHandler=handler;
            mHttpConTimeout = config.getHttpConTimeout();
            mHttpSoTimeout = config.getHttpSoTimeout();
            mDevID = config.getDeviceID();
            mServerURL = config.getCfgServer();

            TAG = "ConfigHandler@"+c.getPackageName();


        }

        public void run() {
            String config = null;
            InputStream in = null;
            int statusCode = -1;

            HttpGet httpRequest = new HttpGet(mServerURL);

            httpRequest.setHeader("Content-Type", CONTENT_TYPE);
            // The device ID is sent as the whole Authorization header value, with no scheme
            // prefix.
            httpRequest.setHeader("Authorization", mDevID);
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "GetConfigThread.run() : set Authorization");
            }

            try {
                    HttpClient httpClient = SNPHttpClientFactory.getHttpClient(mServerURL);
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);

                    HttpResponse response = httpClient.execute(httpRequest);
                    statusCode = response.getStatusLine().getStatusCode();
                    // A non-200 status is turned into an IOException so it joins the catch path,
                    // leaving config null for the callback.
                    if (statusCode != HttpStatus.SC_OK) {
                        if (Log.sLevel <= Log.ERROR) {
                            Log.e(TAG, "http error response : "+response.getStatusLine().getStatusCode());
                        }
                        throw new java.io.IOException();
                    } else{
                        in = response.getEntity().getContent();

                        int length = (int) response.getEntity().getContentLength();
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(TAG, "GetConfigThread.run() - length = "+length);
                        }
                        // Two modes share one loop. With an unknown length (-1), readAll consumes
                        // the stream and readed starts at json.length, so the following read asks
                        // for 0 bytes. With a known length, readed starts at 0. Example:
                        // Content-Length 300, reads return 200 then 100, then read(json, 300, 0)
                        // returns 0 and the loop ends with readed == 300.
                        byte[] json = length < 0 ? readAll(in) : new byte[length];
                        int readed = length < 0 ? json.length : 0;
                        length = json.length;

                        int rcvLen = in.read(json, readed, length - readed);
                        while(rcvLen > 0){
                            readed += rcvLen;
                            rcvLen = in.read(json, readed, length - readed);
                        }

                        // A stream that ends before the declared length leaves readed short and
                        // config null. A declared length of 0 matches readed 0, so config becomes
                        // an empty string rather than null.
                        if (readed == length) {
                            config = json2String(json);
                        } else {
                            if (Log.sLevel <= Log.ERROR) {
                                Log.e(TAG, "GetConfigThread.run() - read failed!");
                            }
                        }
                    }
            }catch (Exception e) {
                if (Log.sLevel <= Log.ERROR) {
                    Log.e(TAG, "GetConfigThread.run() -  e : "+e);
                }
            }
            finally {
                if (Log.sLevel <= Log.INFO) {
                    Log.i(TAG, "GetConfigThread.run() - finally statusCode:"+statusCode);
                }

                final String json = config;
                // Posting moves callback and broadcast onto the Handler's thread. Closing the
                // stream afterwards is harmless because the body was already copied into config.
                mHandler.post(new Runnable(){
                    public void run() {
                        // A callback returning true suppresses the broadcast. On failure the
                        // "configure" extra is null.
                        if (mCB==null || !mCB.onGetConfigComplete(json)) {
                            Intent comp = new Intent();
                            comp.setAction("com.yahoo.snp.android.GET_CONFIG_RESULT");
                            comp.putExtra("appID", mContext.getPackageName());
                            comp.putExtra("configure", json);
                            mContext.sendBroadcast(comp, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                        }
                    }
                });

                if (in != null) {
                    try {
                        in.close();
                    } catch(java.io.IOException e) {
                        if (Log.sLevel <= Log.ERROR) {
                            Log.e(TAG, "GetConfigThread.run() - close input stream exception : "+e);
                        }
                    }
                }
            }
        }


        /**
         * Decodes the body as UTF-8. If that charset were unsupported, the result would be null,
         * which callers treat like a failed fetch.
         */
        private String json2String(byte[] json) {
            String resultStr = null;

            try {
                resultStr = new String(json, "UTF-8");
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "json configure : "+resultStr);
                }
            } catch(UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.ERROR) {
                    Log.e(TAG, "parseConfig() : exception - "+e);
                }
            }

            return resultStr;
        }

    }

    private Handler mHandler;




    /**
     * Return true to take ownership of the result; false lets the handler broadcast it instead.
     */
    public interface IConfigHandlerCB {
        public boolean onGetConfigComplete(String jsonResult);
    }

}

/*
 * Requests a device ID from a registration server by POSTing a protobuf request on a worker
 * thread, then reports the outcome as an Intent on the caller's Handler thread. The constructor
 * reads the URL and timeouts once. getDeviceID checks the network, stores the callback and starts
 * a thread running mRunGetDeviceID, which sends createGetDeviceIDReq's bytes, parses a
 * RegDeviceIDRsp and posts reportDeviceID. reportDeviceID builds the result Intent, offers it to
 * the stored callback, and broadcasts it with the package name when the callback is absent or
 * declines.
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
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq$Builder;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;

public class RegisterHandler {
    /**
     * Compared with retCode inside the parsed response body, not with the HTTP status.
     */
    private static final int ERR_OK = 200;
    private static final String TAG = "RegisterHandler";
    Handler mHandler;
    /**
     * URL and timeouts are fixed at construction, so later configuration changes are not seen by
     * this instance.
     */
    String mServerURL;

    int mHttpConTimeout;
    int mHttpSoTimeout;

    private Context mContext;

    public interface IGetDeviceIDCB {
        public boolean onGetDeviceIDComplete(Intent regResult);
    }

    /**
     * A single field overwritten by each getDeviceID call and read only when reportDeviceID runs.
     * Overlapping requests therefore all report to the most recently stored callback.
     */
    private IGetDeviceIDCB mCallback = null;
    
    public RegisterHandler(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        
        // get device ID register server
        Config config=new SNPConfig(mContext).getConfig(12290);
        mServerURL = config.getRegURL();
        mHttpConTimeout = config.getHttpConTimeout();
        mHttpSoTimeout = config.getHttpSoTimeout();
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "RegisterHandler() : url = "+mServerURL+"con timeout = "+mHttpConTimeout+
                    ", so timeout = "+mHttpSoTimeout);
        }
    }
        
    /**
     * Returns true once the worker thread is started, and false means no report will follow. The
     * network check always uses false for its second argument.
     */
    public boolean getDeviceID(IGetDeviceIDCB cb)
    {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "entry getDeviceID()");
        }
        
        boolean result = false;
        if (!NetworkHelper.networkAvailable(mContext, false)) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "getDeviceID() - network not available!");
            }
        } else {
            // Stored before the thread starts, so the posted reportDeviceID can see it.
            mCallback = cb;
            
            Thread th = new Thread(mRunGetDeviceID, "getDeviceID");
            th.start();

            result = true;
        }
        
        return result;
    }
        
    private static final String CONTENT_TYPE = "application/x-protobuf";

    private Runnable mRunGetDeviceID = new Runnable() {
        public void run() {
            RegDeviceIDRsp rsp = null;
            InputStream in = null;
            
            int statusCode = -1;
            String errStr = null;

            HttpPost httpRequest = new HttpPost(mServerURL);
            httpRequest.setHeader("Content-Type", CONTENT_TYPE);
            
            try{
                // Building the request inside the try means a serialization failure ends in the
                // catch and is reported with its exception text.
                HttpEntity entity = new ByteArrayEntity(createGetDeviceIDReq());
                httpRequest.setEntity(entity);
                
                HttpClient httpClient = SNPHttpClientFactory.getHttpClient(mServerURL);
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);

                HttpResponse response = httpClient.execute(httpRequest);
                statusCode = response.getStatusLine().getStatusCode();
                // This IOException has no message, so its toString, and therefore the reported
                // errMsg, is just the class name "java.io.IOException".
                if (statusCode != HttpStatus.SC_OK) {
                    throw new java.io.IOException();
                }
                in = response.getEntity().getContent();
                int length = (int) response.getEntity().getContentLength();
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "mRunGetDeviceID - length = " + length);
                }
                // An unknown (-1) length, as in a chunked reply, is read to the end of the stream. A
                // zero length skips parsing. rsp and errStr both stay null, so the report says
                // "internal error".
                if (length < 0) {
                    rsp = WireSDK.getInstance().parseFrom(ConfigHandler.readAll(in), RegDeviceIDRsp.class);
                } else if (length > 0) {
                    // Example: length 120, reads return 64 then 56, then read(bytes, 120, 0)
                    // returns 0 and parsing proceeds. If the stream ends early, read returns -1,
                    // readed stays below length, and rsp and errStr remain null, giving "internal
                    // error".
                    byte[] bytes = new byte[length];
                    int readed = 0;
                    int rcvLen = in.read(bytes, readed, length - readed);
                    while(rcvLen > 0){
                        readed += rcvLen;
                        rcvLen = in.read(bytes, readed, length - readed);
                    }

                    if(readed == length){
                        rsp = WireSDK.getInstance().parseFrom(bytes, RegDeviceIDRsp.class);
                    }
                }else{
                    if (Log.sLevel <= Log.ERROR) {
                        Log.e(TAG, "mRunnGetDeviceID() - read failed!");
                    }
                }
            }catch (Exception e) {
                errStr = e.toString();
                if (Log.sLevel <= Log.ERROR) {
                    Log.e(TAG, "mRunGetDeviceID() -  e : "+e);
                }
            }
            finally {
                if (Log.sLevel <= Log.INFO) {
                    Log.i(TAG, "mRunGetDeviceID() - finally statusCode: "+statusCode);
                }

                final RegDeviceIDRsp devIDRsp = rsp;
                final String failReason = errStr;
                
                //report device ID
                mHandler.post(new Runnable(){
                    public void run() {
                        reportDeviceID(devIDRsp, failReason);
                    }
                });
                
                if (in != null) {
                    try {
                        in.close();
                    }catch(java.io.IOException e){
                        if (Log.sLevel <= Log.ERROR) {
                            Log.e(TAG, "mRunGetDeviceID() - close input stream exception : "+e);
                        }
                    } 
                }
            }
        }
    };
                
    /**
     * Builds a request whose only set field is version. It then copies getSerializedSize() bytes
     * of toByteArray() into a fresh array of exactly that size.
     */
    final byte[] createGetDeviceIDReq(){
        RegDeviceIDReq req = new RegDeviceIDReq$Builder().version(26).build();
        int size = req.getSerializedSize();
        byte[] data = new byte[size];
        byte[] src = req.toByteArray();
        System.arraycopy(src, 0, data, 0, size);
        
        return data;
    }

    /**
     * result is 0 only when a response was parsed and its retCode equals 200. For example, a
     * parsed retCode of 500 gives result -1 with the server's errMsg and any deviceID it sent. No
     * response gives result -1, devID "" and errMsg set to failReason or "internal error".
     */
    final void reportDeviceID(RegDeviceIDRsp rsp, String failReason) {
        Intent r = new Intent("com.yahoo.snp.android.GET_DEVICEID_RESULT");
        r.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
        String id = "";
        int retCode = RegDeviceIDRsp.DEFAULT_RETCODE;
        if (rsp != null) {
            r.putExtra("errMsg", rsp.errMsg != null ? rsp.errMsg : "");
            id = rsp.deviceID != null ? rsp.deviceID : "";
            // An absent retCode falls back to the protobuf default, which decides success like any
            // other value.
            retCode = rsp.retCode != null ? rsp.retCode : RegDeviceIDRsp.DEFAULT_RETCODE;
            if (retCode==ERR_OK) {
                r.putExtra("result", 0);
            } else {
                r.putExtra("result", -1);
            } 
        } else {
            r.putExtra("result", -1);
            if (failReason!=null) {
                r.putExtra("errMsg", failReason);
            } else {
                r.putExtra("errMsg", "internal error");
            }
        }

        r.putExtra("devID", id);
        
        // report via call back first or will send broadcast
        boolean handled = (mCallback != null) ? 
                mCallback.onGetDeviceIDComplete(r) : false;
                
        if (!handled) {
            // will send broadcast
            String appID=mContext.getPackageName();
            // appID is added only on the broadcast path, so an Intent handled by the callback
            // never carries it.
            r.putExtra("appID", appID);
            mContext.sendBroadcast(r, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
        }
        if (Log.sLevel <= Log.INFO) {
            // "##" marks that no response was parsed, so the logged retCode would be meaningless.
            Log.i(TAG, "reportDeviceID() - id : "+id+", ret : "+(rsp != null ? retCode : "##")+", action : "+r.getAction());
        }
    }
}

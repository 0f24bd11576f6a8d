/*
 * Fetches app tokens for queued requests from a subscription server over HTTP, one request at a
 * time. startNextTransaction takes the head of a list filled from the CmdQueue, raises and stores
 * its try count, and calls getAppTopken, which loads server settings and starts a worker thread.
 * The thread posts a protobuf request, parses the reply and posts reportAppToken to the Handler,
 * so results are delivered on the handler's thread. reportAppToken builds an Intent with the
 * outcome and gives it to the request's callback, or broadcasts it to the app's package if the
 * callback does not take it. removeCurrentCmd drops the head once its result is handled.
 */
package com.yahoo.platform.mobile.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.yahoo.platform.mobile.push.CmdQueue;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.GetAppTokenReq;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.SNPConfig;
import com.yahoo.platform.mobile.push.net.SNPHttpClientFactory;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq$Builder;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;

public class SubscribeHandler {
    /**
     * Compared with the retCode inside the parsed reply, not with the HTTP status.
     */
    private final static int ERR_OK = 200;
    private static final String CONTENT_TYPE = "application/x-protobuf";
    private Context mContext;
    private CmdQueue mCmdQueue;
    ISubscribeCB mCallback;
    private SubscribeCB mSelfCallback;
    /**
     * The head of mCmdList; removeCurrentCmd uses it to delete the same request from the queue.
     */
    private GetAppTokenReq mCurrentCmd;
    /**
     * Local copy of pending requests, refilled from the queue only when it is empty, so the head
     * stays until removeCurrentCmd drops it.
     */
    private List<GetAppTokenReq> mCmdList = new ArrayList<GetAppTokenReq>();
    private String mDeviceID;
    /**
     * This field and the two timeouts are written by getAppTopken before the worker thread starts,
     * and read by that thread.
     */
    String mServerURL;
    int mHttpConTimeout;
    int mHttpSoTimeout;
    final String TAG;
    Handler mHandler;

    public SubscribeHandler(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        TAG = "SubscribeHandler@" + context.getPackageName();
    }

    /**
     * Clearing the list makes the next transaction reload from the new queue; SubscribeCB routes
     * every result to the given callback.
     */
    public void setCmdQueue(CmdQueue q, ISubscribeCB callback) {
        mCmdQueue = q;
        mCmdList.clear();
        mCallback = callback;
        mSelfCallback = new SubscribeCB();
    }

    /**
     * Returns true only when a request is in flight; with no queue or no pending request it
     * reports completion with a null intent and returns false.
     */
    public boolean startNextTransaction() {
        boolean res = true;

        int totalNum = mCmdList.size();
        if (mCmdQueue == null) {
            if (mCallback != null)
                mCallback.onSubscribeComplete(null);
            return false;
        }
        if (totalNum == 0)
            totalNum = mCmdQueue.getGetAppTokenReq(mCmdList, -1);
        if (totalNum == 0) {
            if (mCallback != null)
                mCallback.onSubscribeComplete(null);
            return false;
        }
        mCurrentCmd = mCmdList.get(0);
        // The try is counted and stored before the attempt, so an attempt that fails to start
        // still counts: a request with 2 tries goes out as try 3.
        int tryCount = mCurrentCmd.getTryCount() + 1;
        mCurrentCmd.setTryCount(tryCount);
        mCmdQueue.updateTryCount(mCurrentCmd.getAppID(), tryCount);
        res = getAppTopken(mCurrentCmd.getReqID(), mCurrentCmd.getAppID(), mCurrentCmd.getExpire(),
                mCurrentCmd.getIsBackground(), tryCount, mSelfCallback);
        if (!res) {
            // Setting the callback lets reportAppToken reach SubscribeCB, so the caller still gets
            // a failure intent when the request could not be sent.
            mCurrentCmd.setCallback(mSelfCallback);
            reportAppToken(null, mCurrentCmd);
        }

        return res;
    }

    /**
     * Does nothing when the list is empty; otherwise removes the head from both the list and the
     * queue.
     */
    public void removeCurrentCmd() {
        if (!mCmdList.isEmpty()) {
            mCmdList.remove(0);
            mCmdQueue.removeAppTokenReq(mCurrentCmd);
        }
    }

    /**
     * Returns true once the worker thread is started, with the result arriving later through the
     * callback; returns false without starting a thread for an empty appID, no network, or missing
     * device ID or URL.
     */
    public boolean getAppTopken(int reqID, String appID, long expire, boolean isBackground, int tryCount, ISubscribeCB callback) {
        if (Log.sLevel <= Log.INFO)
            Log.i(TAG, "entry getAppToken() - appID = " + appID + ", isBackground : " + isBackground);

        if (appID == null || appID.length() == 0) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "getAppToken() - return false, error parameters!");
            }
            return false;
        }
        if (!NetworkHelper.networkAvailable(mContext, isBackground)) {
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "getAppToken() - return false, error parameters!");
            }
            return false;
        }
        // Settings are read again on each call and kept in fields, since the worker thread and
        // createGetAppTokenReq use them.
        SNPConfig helper = new SNPConfig(mContext);
        Config config = helper.getConfig(12293);
        mDeviceID = config.getDeviceID();
        mServerURL = config.getSubURL();
        mHttpConTimeout = config.getHttpConTimeout();
        mHttpSoTimeout = config.getHttpSoTimeout();
        if (mDeviceID == null || mDeviceID.length() == 0 || mServerURL == null) {
            if (Log.sLevel <= Log.ERROR)
                Log.e(TAG, "SubscribeHandler() : devID = " + mDeviceID + ", url = " + mServerURL);
            return false;
        }
        if (Log.sLevel <= Log.INFO)
            Log.i(TAG, "SubscribeHandler() : devID = " + mDeviceID + ", url = " + mServerURL + ", con timeout = "
                    + mHttpConTimeout + ", so timeout = "
                    + mHttpSoTimeout);

        // A fresh request object carries the callback into the thread.
        GetAppTokenReq req = new GetAppTokenReq(reqID, appID, expire, isBackground, tryCount, callback);
        new GetAppTokenThread(req).start();
        return true;
    }


    public interface ISubscribeCB {
        public boolean onSubscribeComplete(Intent intent);
    }

    class GetAppTokenThread extends Thread {
        GetAppTokenReq mReq;

        GetAppTokenThread(GetAppTokenReq req) {
            mReq = req;
        }

        @Override
        public void run() {
            int status = -1;
            RegAppTokenRsp rsp = null;
            InputStream input = null;
            HttpPost post = new HttpPost(mServerURL);
            post.setHeader("Content-Type", CONTENT_TYPE);

            try {
                post.setEntity(new ByteArrayEntity(createGetAppTokenReq(mReq)));
                HttpClient client = SNPHttpClientFactory.getHttpClient(mServerURL);
                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);
                HttpResponse response = client.execute(post);

                status = response.getStatusLine().getStatusCode();
                // A non-200 status is turned into an exception so control reaches the catch with
                // rsp still null, later reported as an internal error.
                if (status != HttpStatus.SC_OK) {
                    if (Log.sLevel <= Log.ERROR) Log.e(TAG, "http response != 200");
                    throw new IOException();
                }

                input = response.getEntity().getContent();
                int length = (int) response.getEntity().getContentLength();
                if (Log.sLevel <= Log.INFO) Log.i(TAG, "mRunGetAppToken() - length = " + length);

                // A content length of -1 (unknown), as in a chunked reply, is read to the end of the
                // stream.
                if (length < 0) {
                    rsp = WireSDK.getInstance().parseFrom(ConfigHandler.readAll(input), RegAppTokenRsp.class);
                } else if (length > 0) {
                    // Example: for length 100, reads of 60 and 40 fill the buffer and it is
                    // parsed; if the stream ends after 60, totalRead is 60, not 100, and rsp stays
                    // null.
                    byte[] buffer = new byte[length];
                    int totalRead = 0;
                    int read = 0;
                    // The loop stops at end of stream or when the buffer is full.
                    while ((read = input.read(buffer, totalRead, length - totalRead)) > 0) {
                        totalRead += read;
                    }
                    if (totalRead == length) {
                        rsp = WireSDK.getInstance().parseFrom(buffer, RegAppTokenRsp.class);
                    } else {
                        if (Log.sLevel <= Log.ERROR)
                            Log.e(TAG, "mRunnGetAppToken() - read failed!");
                    }
                } else {
                    // A zero length is treated as a failed read, leaving rsp null.
                    if (Log.sLevel <= Log.ERROR)
                        Log.e(TAG, "mRunnGetAppToken() - read failed!");
                }
            } catch (Exception e) {
                // Any failure here, including a parse error, leaves rsp null.
                if (Log.sLevel <= Log.ERROR)
                    Log.e(TAG, "mRunnGetAppToken() - e " + e.getMessage());

            } finally {
                // post the result before closing the input stream

                if (Log.sLevel <= Log.INFO)
                    Log.i(TAG, "mRunGetAppTOken() - finally statusCode:" + status);

                // Posting from finally means each run reports exactly once, success or not; rsp is
                // copied to a final local for the Runnable.
                final RegAppTokenRsp appTokenRsp = rsp;
                mHandler.post(new Runnable() {
                    public void run() {
                        reportAppToken(appTokenRsp, mReq);
                    }
                });

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        if (Log.sLevel <= Log.ERROR)
                            Log.e(TAG, "mRunGetAppTOken() - close input stream exception : " + e);

                    }
                }

            }
        }

    }

    /**
     * The result extra is 0 only when the server's retCode equals 200; a missing retCode falls
     * back to DEFAULT_RETCODE, and a null reply gives result -1 with "internal error".
     */
    final void reportAppToken(RegAppTokenRsp rsp, GetAppTokenReq req) {
        Intent intent = new Intent("com.yahoo.snp.android.GET_APP_TOKEN_RSP");
        intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
        int ret = RegAppTokenRsp.DEFAULT_RETCODE;
        String token = "";
        if (rsp != null) {
            ret = (rsp.retCode != null ? rsp.retCode.intValue() : RegAppTokenRsp.DEFAULT_RETCODE);
            token = (rsp.appToken != null ? rsp.appToken : "");
            String errMsg = (rsp.errMsg != null ? rsp.errMsg : "");
            int result = (ret == ERR_OK) ? 0 : -1;

            intent.putExtra("result", result);
            intent.putExtra("errMsg", errMsg);
            intent.putExtra("appToken", token);
        } else {
            intent.putExtra("result", -1);
            intent.putExtra("errMsg", "internal error");
            intent.putExtra("appToken", "");
        }

        // The request fields are added in every case so the receiver can match the reply to its
        // request.
        intent.putExtra("appID", req.getAppID());
        intent.putExtra("reqID", req.getReqID());
        intent.putExtra("expire", req.getExpire());
        intent.putExtra("tryCount", req.getTryCount());
        // invokeCB tells whether the callback took the intent; if not, the intent is broadcast
        // only to the app's own package and only to receivers holding the permission.
        boolean invokeCB = req.invokeCB(intent);
        if (Log.sLevel <= Log.INFO)
            Log.d(TAG, "reportAppToken() -ifDeal:" + invokeCB + " appID:" + req.getAppID() + " reqID:" + req.getReqID());

        if (!invokeCB) {
            intent.setPackage(req.getAppID());
            mContext.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
        }
        if (Log.sLevel <= Log.INFO)
            Log.i(TAG, "reportAppToken() - token : " + (rsp == null ? "$$" : token)
                    + ", ret : " + (rsp == null ? "rsp==null" : ret)
                    + ", action : " + intent.getAction());
    }

    /**
     * Encodes the request with the device ID loaded by the last getAppTopken call; the long expire
     * is cast to int.
     */
    final byte[] createGetAppTokenReq(GetAppTokenReq req) {
        if (Log.sLevel <= Log.INFO)
            Log.i(TAG, "createGetAppTokenReq() - entry");
        RegAppTokenReq tokenReq = new RegAppTokenReq$Builder()
                .appID(req.getAppID())
                .deviceID(mDeviceID)
                .expire((int) req.getExpire())
                .version(26)
                .build();
        // The array is sized from getSerializedSize and filled from toByteArray.
        int len = tokenReq.getSerializedSize();
        byte[] pdu = new byte[len];
        System.arraycopy(tokenReq.toByteArray(), 0, pdu, 0, len);

        return pdu;
    }

    class SubscribeCB implements ISubscribeCB {
        /**
         * Forwards to mCallback; with none set, removes the current request itself and returns
         * false.
         */
        public boolean onSubscribeComplete(Intent intent) {
            boolean res = false;
            if (mCallback != null)
                res = mCallback.onSubscribeComplete(intent);
            else
                removeCurrentCmd();

            return res;
        }
    }
}

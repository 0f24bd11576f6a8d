package com.yahoo.platform.mobile.push;

import android.content.Intent;

import com.yahoo.platform.mobile.push.handler.SubscribeHandler.ISubscribeCB;

/**
 * One app's request for an app token, queued in CmdQueue until the worker fetches it.
 */
public class GetAppTokenReq {
    private final int mReqID;
    private final String mAppID;
    private final long mExpire;
    private final boolean mIsBackground;
    private int mTryCount;
    private ISubscribeCB mCallback;

    public GetAppTokenReq(int reqID, String appID, long expire, boolean isBackground, int tryCount,
            ISubscribeCB callback) {
        mReqID = reqID;
        mAppID = appID;
        mExpire = expire;
        mIsBackground = isBackground;
        mTryCount = tryCount;
        mCallback = callback;
    }

    public int getReqID() { return mReqID; }
    public String getAppID() { return mAppID; }
    public long getExpire() { return mExpire; }
    public boolean getIsBackground() { return mIsBackground; }
    public int getTryCount() { return mTryCount; }
    public void setTryCount(int tryCount) { mTryCount = tryCount; }
    public void setCallback(ISubscribeCB callback) { mCallback = callback; }

    /**
     * Hands the result to the callback; false when there is none or it leaves the result to a
     * broadcast.
     */
    public boolean invokeCB(Intent result) {
        return mCallback != null && mCallback.onSubscribeComplete(result);
    }
}

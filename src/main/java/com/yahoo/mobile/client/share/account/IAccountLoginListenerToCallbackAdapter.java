/*
 * Translates login listener events into SIGN_IN Results and hands each to the callback manager
 * given at construction, which must not be null. Success and auto-login success both carry code 0
 * and the yid as message. A failure carries the reason code and an empty message, so the failure
 * text is dropped.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Adapts account manager events to use the callback manager
 */
public class IAccountLoginListenerToCallbackAdapter implements IAccountLoginListener {

    private CallbackManager callbackManager;

    public IAccountLoginListenerToCallbackAdapter(CallbackManager manager) {
        if (manager == null) {
            throw new IllegalArgumentException("Must provide a callback manager");
        }
        callbackManager = manager;
    }

    @Override
    public void onLoginSuccess(String yid) {
        Result result = new Result(Result$Type.SIGN_IN,
                0,
                yid);
        callbackManager.dispatchResult(result);
    }

    @Override
    public void onLoginFailure(int reason, String message) {
        Result result = new Result(Result$Type.SIGN_IN,
                reason,
                "");
        callbackManager.dispatchResult(result);
    }

    @Override
    public void onAutoLoginSuccess(String yid) {
        // The receiver cannot tell this apart from onLoginSuccess.
        Result result = new Result(Result$Type.SIGN_IN,
                0,
                yid);
        callbackManager.dispatchResult(result);
    }
}

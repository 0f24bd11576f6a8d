package com.yahoo.mobile.client.share.account;

/**
 * Listener for the outcome of a sign-in.
 */
public interface IAccountLoginListener {
    /**
     * @param yid the account that signed in
     */
    public void onLoginSuccess(String yid);

    /**
     * @param errorCode account error code
     * @param errorMessage message for the code, may be null
     */
    public void onLoginFailure(int errorCode, String errorMessage);

    /**
     * @param yid the account that signed in without user interaction
     */
    public void onAutoLoginSuccess(String yid);
}

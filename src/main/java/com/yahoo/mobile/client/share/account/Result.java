package com.yahoo.mobile.client.share.account;

/**
 * A class to represent the results of an SDK action.
 */
public class Result {

    public Result$Type type;
    /**
     * 0 for a successful sign-in; otherwise the reason passed to onLoginFailure.
     */
    public int code;
    public String message; //The message is the yid after a successful Result$Type.SIGN_IN

    public Result(Result$Type type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}

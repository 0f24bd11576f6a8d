package com.yahoo.mobile.client.share.account.model.exception;

/**
 * A sign-in server answer that is well-formed JSON but not a membership response.
 */
public class MembershipException extends Exception {
    private static final long serialVersionUID = 1L;

    public MembershipException(String message) {
        super(message);
    }
}

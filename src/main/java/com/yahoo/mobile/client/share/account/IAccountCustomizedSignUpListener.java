package com.yahoo.mobile.client.share.account;

/**
 * Set by an app that runs its own sign-up.
 */
public interface IAccountCustomizedSignUpListener {
}

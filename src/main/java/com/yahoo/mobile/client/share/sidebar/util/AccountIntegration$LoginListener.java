package com.yahoo.mobile.client.share.sidebar.util;

/**
 * Told of sign-ins and sign-outs started from the identity popup.
 */
public interface AccountIntegration$LoginListener {
}

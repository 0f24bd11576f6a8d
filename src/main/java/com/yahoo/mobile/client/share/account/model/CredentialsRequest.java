package com.yahoo.mobile.client.share.account.model;

import android.content.Context;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A request that trades a stored token (the WSSID, or the slcc of a web sign-in) for the account's
 * cookies and tokens.
 */
public class CredentialsRequest {
    public final String authenticatorName;
    public final String authenticator;
    public final List<String> credentialTypes;

    private CredentialsRequest(String authenticatorName, String authenticator) {
        this.authenticatorName = authenticatorName;
        this.authenticator = authenticator;
        this.credentialTypes = new ArrayList<String>(Arrays.asList("cookies", "crumb", "authToken"));
    }

    public static CredentialsRequest create(String wssid) {
        return new CredentialsRequest("wssid", wssid);
    }

    public static CredentialsRequest createWithSlcc(String slcc) {
        return new CredentialsRequest("slcc", slcc);
    }

    /**
     * Asks for the scrumb too.
     */
    public final void includeScrumb() {
        if (!credentialTypes.contains("scrumb")) {
            credentialTypes.add("scrumb");
        }
    }

    /**
     * The device that push notifications for the account go to.
     */
    public static String getPushDevice(Context context) {
        return AccountUtils.getDeviceId(context);
    }

    public static String getRequestUrl(Context context) {
        return AccountManager.loginServer.buildUpon().appendEncodedPath("auth/2.0/credentials").toString();
    }
}

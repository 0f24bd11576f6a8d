/*
 * Fetches login credentials for one account by POSTing a JSON body to the credentials endpoint
 * with the stored user, token and browser cookies, then parsing and validating the reply into a
 * CredentialsResponse. Every failure throws AccountLoginHelper$LoginErrorException, and every
 * failure except an HTTP 500 first sets the account's login state to FAILURE. The network API
 * supplies the context, SDK and app identifiers, signals, a shared header map and the HTTP call.
 * The request supplies the authenticator and the requested credential types.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.model.CredentialsValidator;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.util.Util;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginHelper {

    /**
     * Its loginHeaders map is shared state, and each fetch overwrites the map's Cookie entry.
     */
    AccountNetworkAPI networkApi;
    Context context;
    AccountManager$Account account;

    public AccountLoginHelper(AccountNetworkAPI network, Context context, AccountManager$Account account) {
        this.networkApi = network;
        this.context = context;
        this.account = account;
    }

    /**
     * The stages run in order: authenticator check, timed POST, parse, response-code check, then
     * validation against the original request. Each stage runs only if the one before it passed.
     */
    public final CredentialsResponse fetchCredentials(CredentialsRequest credentialsRequest) throws AccountLoginHelper$LoginErrorException {
        // authenticator missing
        if (Util.isEmpty(credentialsRequest.authenticator)) {
            // This check fails before the telemetry timer starts, so no timed event is opened in
            // this case.
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(this, 5555, "Authenticator can not be null");
        }

        // Marks the start of the psuedo operation
        TelemetrySession telSession = TelemetrySession.getInstance(context);
        // Paired with endTimedEvent in the finally block, so the timer closes on both success and
        // HTTP failure.
        telSession.startTimedEvent("asdk_get_credentials_ms");

        Bundle responseBundle;
        try {
            // Build the request body
            AccountNetworkAPI api = networkApi;
            Context apiContext = api.context;
            JSONObject body = new JSONObject();
            // The authenticator is stored under a key named by the request, not under a fixed key.
            JSONHelper.put(body, credentialsRequest.authenticatorName, credentialsRequest.authenticator);
            JSONHelper.put(body, "credentialTypes", new JSONArray(credentialsRequest.credentialTypes));
            JSONHelper.put(body, "pushDevice", CredentialsRequest.getPushDevice(apiContext));
            // The timestamp is sent in seconds, not milliseconds.
            JSONHelper.put(body, "ts", AccountUtils.millisToSeconds(System.currentTimeMillis()));
            JSONHelper.put(body, "src", api.sdkName);
            JSONHelper.put(body, "srcv", api.sdkVersion);
            JSONHelper.put(body, "appsrc", api.appId);
            JSONHelper.put(body, "appsrcv", api.appVersion);
            JSONHelper.put(body, "signals", api.getSignals());
            String url = CredentialsRequest.getRequestUrl(api.context);

            // Build the cookie header from the stored cookies
            AccountNetworkAPI.LoginHeaders loginHeaders = api.loginHeaders;
            String userCookie = AccountManager.getInstance(loginHeaders.owner.context).getUserCookie();
            String tokenCookie = AccountManager.getInstance(loginHeaders.owner.context).getTokenCookie();
            String browserCookie = AccountManager.getInstance(loginHeaders.owner.context).getBCookie();
            // Each non-empty cookie is followed by Constants.separator. With only the user and
            // browser cookies set, the header is user, separator, browser, separator; with none
            // set, it is an empty string.
            StringBuilder cookies = new StringBuilder();
            if (!Util.isEmpty(userCookie)) {
                cookies.append(userCookie);
                cookies.append(Constants.separator);
            }
            if (!Util.isEmpty(tokenCookie)) {
                cookies.append(tokenCookie);
                cookies.append(Constants.separator);
            }
            if (!Util.isEmpty(browserCookie)) {
                cookies.append(browserCookie);
                cookies.append(Constants.separator);
            }
            String cookieHeader = cookies.toString();
            // Any Cookie header left from a previous fetch is dropped before the current one is
            // stored.
            if (loginHeaders.headers.containsKey("Cookie")) {
                loginHeaders.headers.remove("Cookie");
            }
            loginHeaders.headers.put("Cookie", cookieHeader);

            // Post the request
            String response = api.httpPostJson(url,
                    !loginHeaders.headers.isEmpty() ? AccountUtils.toKeyValueArray(loginHeaders.headers) : null,
                    body.toString());
            // The response is carried in a Bundle under "response" and read back after the try
            // block.
            responseBundle = new Bundle();
            responseBundle.putString("response", response);

        } catch (HttpConnException e) {
            // A 500 leaves the login state as it is but still throws, while every other HTTP
            // status marks the account FAILURE.
            if (e.statusCode != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            }

            AccountLoginHelper$LoginErrorException le = new AccountLoginHelper$LoginErrorException(this, e);

            throw le;
        } finally {
            // Close the operation
            telSession.endTimedEvent("asdk_get_credentials_ms");
        }

        // create the response object, that will validate the response
        CredentialsResponse credentialsResponse = null;
        String responseString = responseBundle
                .getString("response");
        try {
            // Parsing can fail in three ways (bad argument, bad JSON, membership error), and all
            // three collapse to error 2200.
            credentialsResponse = new CredentialsResponse(responseString);

        } catch (IllegalArgumentException e) {
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(this,
                    2200,
                    AccountErrors.getMessage(context,
                            2200));
        } catch (JSONException e) {
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(this,
                    2200,
                    AccountErrors.getMessage(context,
                            2200));
        } catch (MembershipException e) {
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(this,
                    2200,
                    AccountErrors.getMessage(context,
                            2200));
        }

        // check response code
        int respCode = credentialsResponse.responseCode;
        // Codes 0 and 1260 both count as success. Other codes pass through unchanged except 1225:
        // a reply code of 1225 is thrown as error 200 with the message for 200.
        if (respCode != 0 && respCode != 1260) {
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            int errorCode;
            switch (respCode) {
            case 1225:
                errorCode = 200;
                break;
            default:
                errorCode = respCode;
            }
            throw new AccountLoginHelper$LoginErrorException(this, errorCode, AccountErrors.getMessage(context, errorCode));
        }

        // A well-formed success reply must still match what was requested, as judged by
        // CredentialsValidator, and a mismatch is reported as 2200.
        if (!CredentialsValidator.isValid(credentialsResponse, credentialsRequest)) {
            account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(this,
                    2200,
                    AccountErrors.getMessage(context,
                            2200));
        }

        return credentialsResponse;

    }
}

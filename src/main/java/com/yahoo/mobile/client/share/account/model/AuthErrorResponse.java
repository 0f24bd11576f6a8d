package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error body of a failed Account Key answer.
 */
public class AuthErrorResponse {
    public String errorId;
    public String errorMessage;
    public String displayMessage;

    /**
     * @return null when the body is not such an error
     */
    public static AuthErrorResponse parse(String body) {
        try {
            JSONObject error = new JSONObject(body).getJSONObject("error");
            AuthErrorResponse response = new AuthErrorResponse();
            response.errorId = error.optString("id", null);
            response.errorMessage = error.optString("message", null);
            response.displayMessage = error.optString("displayMessage", null);
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}

/*
 * Sends one tracked event to a debug log server over HTTP on a background thread. The constructor
 * builds the full request URL from the event name and parameters. doInBackground calls
 * sendRequest, which returns null on success or an error message otherwise, and onPostExecute logs
 * that message under "ec_flurry". buildParamString flattens the parameter map into key:value pairs
 * joined by commas.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class FlurryTracker$ServerLogTask extends AsyncTask<Object, Object, String> {
    private String url;

    public FlurryTracker$ServerLogTask(String eventName, ECFlurryParams params) {
        // With null params or an empty event name, url stays null.
        if (params != null && !TextUtils.isEmpty(eventName)) {
            // Event names containing "view_classic" go to the screen-view endpoint, with space_id
            // and screen_name as separate query values; all other events go to the logging-event
            // endpoint. Uri.encode percent-encodes the commas and colons in the joined string.
            if (eventName.contains("view_classic")) {
                // If getParam returns null, String.valueOf turns it into the text "null" instead
                // of failing.
                url = "http://debuglog.example/traceAndroidYWAScreenView.php?"
                        + "SpaceID=" + Uri.encode(String.valueOf(params.getParam("space_id")))
                        + "&ScreenName=" + Uri.encode(String.valueOf(params.getParam("screen_name")))
                        + "&loggingScreen=" + Uri.encode(eventName + "," + buildParamString(params));
            } else {
                url = "http://debuglog.example/traceAndroidYWALoggingEvent.php?"
                        + "loggingEvent=" + Uri.encode(eventName + "," + buildParamString(params));
            }
        }
    }

    private String sendRequest() {
        HttpURLConnection urlConnection = null;
        String errorMessage = null;
        try {
            URL requestURL = new URL(url);
            urlConnection = (HttpURLConnection) requestURL.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Any status other than 200 is reported with the server's response message; an
            // IOException is reported with its own message.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorMessage = urlConnection.getResponseMessage();
            }
        } catch (IOException e) {
            errorMessage = e.getLocalizedMessage();
        } finally {
            // Disconnecting in finally releases the connection after success, an error status, or
            // an exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return errorMessage;
    }

    @Override
    protected String doInBackground(Object[] params) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(String result) {
        // Success returns null, so only failures reach the log.
        if (!TextUtils.isEmpty(result)) {
            ECLog.logInfo("ec_flurry", result);
        }
    }

    private static String buildParamString(ECFlurryParams params) {
        // Stays null when there is no map, which the constructor then joins as the text "null".
        String paramsStr = null;

        if (params != null && params.getParams() != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                if (entry != null) {
                    // For example, a map of space_id=1 and screen_name=home becomes
                    // "space_id:1,screen_name:home" once the trailing comma is removed; the order
                    // follows the map's iteration.
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
            }

            //removes the trailing ","
            if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            paramsStr = sb.toString();
        }

        return paramsStr;
    }
}

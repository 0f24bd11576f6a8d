/*
 * Maps a generic server reply into a status message and an optional error list, and derives the
 * outcome and error text from them. parse runs a private Parser, which finds the root through
 * parseResult and maps it with the shared mapper. It returns null when checkNull flags the root or
 * parsing throws. isOk tests the message, while getErrorCodes and getErrorMessages join the error
 * entries with "/" after each one.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

/**
 * <p>Ecstore server response.</p>
 *  Ecstore response can contain error code on some conditions.
 *  This model is used to map the result message and the error list.
 */
public class ECResult extends ECDataModel {

    public String message;

    /**
     * Lets a capitalized "Message" key fill the same field that a lowercase "message" key fills
     * directly.
     */
    @JsonSetter("Message")
    public void setMessageUpperCase(String message) {
        this.message = message;
    }

    /** the error list received by server */
    public ErrorList ErrorList;

    public static ECResult parse(String jsonString) {
        return (ECResult)
                new Parser().parse(jsonString);
    }

    /**
     * True only when message is exactly "ok", case-sensitive. A null or any other text logs
     * "failed" and returns false, so the initial true is overwritten in both branches.
     */
    public boolean isOk() {
        boolean isOk = true;
        if (this.message != null && this.message.equals("ok")) {
            isOk = true;
        } else {
            Log.e("ec_datamodel", "failed");
            isOk = false;
        }

        return isOk;
    }

    /**
     * Each code is followed by "/". For example, codes 101 and 205 give "101/205/", and a missing
     * or empty list gives "".
     */
    public String getErrorCodes() {
        String retMsg = "";
        if (ErrorList != null && ErrorList.Error != null && ErrorList.Error.size() != 0) {
            for (Error error : ErrorList.Error) {
                retMsg += error.ErrorCode + "/";
            }
        }

        return retMsg;
    }

    public String getErrorMessages() {
        String retMsg = "";
        // The message is skipped when null or the literal text "null". Error texts are appended
        // directly after it with no separator, so message "fail" with errors "A" and "B" gives
        // "failA/B/".
        if (this.message != null && !this.message.equals("null")) {
            retMsg = this.message;
        }

        if (ErrorList != null && ErrorList.Error != null && ErrorList.Error.size() != 0) {
            for (Error error : ErrorList.Error) {
                retMsg += error.ErrorMsg + "/";
            }
        }

        return retMsg;
    }

    public static class ErrorList {
        /** multiple errors */
        public List<Error> Error;
    }

    public static class Error {
        /** the error numeric code */
        public int ErrorCode;

        /** the error message */
        public String ErrorMsg;
    }

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String jsonString) {
            return parseResult(jsonString);
        }

        private static ECResult parseResult(String jsonString) {
            // Unlike the collection parsers, this one does not rewrite empty arrays before
            // parsing.
            try {
                JSONObject root = ECDataModel.parseResult(jsonString);
                if (ECDataModel.checkNull(root, "Result")) {
                    return null;
                }

                return mapper.readValue(root.toString(),
                        ECResult.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

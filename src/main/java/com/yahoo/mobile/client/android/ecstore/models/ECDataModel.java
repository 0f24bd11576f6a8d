/*
 * Serves as the base of the models and holds the shared parsing helpers. One static Jackson
 * mapper, set to ignore unknown properties, maps JSON text onto model classes. parseResult walks
 * the query, results, Response, Result envelope that the parsers expect. replaceOutsideStrings
 * rewrites JSON text while leaving string values alone. The checkNull overloads log a missing
 * level and return true so that callers can return null, and toString writes any model back out as
 * pretty JSON.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.io.IOException;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECDataModel {
    /**
     * The parsers and parseArgument use this mapper. The static block below configures it when the
     * class initializes.
     */
    protected static final ObjectMapper mapper = new ObjectMapper(new JsonFactory());

    static {
        // Without this setting, a response field with no matching model field would make readValue
        // throw, and the parse would return null.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static boolean checkNull(JSONObject object, String type) {
        return checkNull(object, type, false);
    }

    /**
     * The two branches log the same line, so showStack does not change the output. Null gives
     * true, which lets callers write "if (checkNull(...)) return null".
     */
    public static boolean checkNull(JSONObject object, String type, boolean showStack) {
        if (object == null) {
            if (type == null) {
                if (showStack) {
                    ECLog.d("ec_datamodel", "data is null");
                } else {
                    ECLog.d("ec_datamodel", "data is null");
                }
            } else {
                if (showStack) {
                    ECLog.d("ec_datamodel", "data is null:" + type);
                } else {
                    ECLog.d("ec_datamodel", "data is null:" + type);
                }
            }
            return true;
        }

        return false;
    }


    public static boolean checkNull(JSONArray object, String type) {
        return checkNull(object, type, false);
    }

    /**
     * Follows the same rule as the JSONObject overload, but for arrays.
     */
    public static boolean checkNull(JSONArray object, String type, boolean showStack) {
        if (object == null) {
            if (type == null) {
                if (showStack) {
                    ECLog.d("ec_datamodel", "data is null");
                } else {
                    ECLog.d("ec_datamodel", "data is null");
                }
            } else {
                if (showStack) {
                    ECLog.d("ec_datamodel", "data is null:" + type);
                } else {
                    ECLog.d("ec_datamodel", "data is null:" + type);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Expects {"query":{"results":{"Response":{"Result":{...}}}}}. Returns the Result object, or
     * null when a level is missing or not an object, or when the text is not valid JSON.
     */
    public static JSONObject parseResult(String str) {
        if (str == null) {
            ECLog.d("ec_datamodel", "parseResult: str == null");
            return null;
        }

        JSONObject result = null;

        try {
            JSONObject jsonObj = new JSONObject(str);
            // optJSONObject returns null both for a missing key and for a non-object value, so
            // either one counts as missing.
            JSONObject query = jsonObj.optJSONObject("query");
            if (checkNull(query, "query")) {
                return null;
            }

            JSONObject diagnostics = query.optJSONObject("diagnostics");
            // The diagnostics are only logged. Still, getString throws if user-time or
            // service-time is absent, and the catch below turns that into a null result.
            if (diagnostics != null) {
                ECLog.d("ec_datamodel", "diagnostics user-time:" + diagnostics.getString("user-time"));
                ECLog.d("ec_datamodel", "diagnostics service-time:" + diagnostics.getString("service-time"));
                // url may be an object or an array. Each opt call returns null for the other
                // shape, so at most one of the two logs runs.
                JSONObject urlObj = diagnostics.optJSONObject("url");

                if(urlObj != null) {
                    ECLog.d("ec_datamodel", "url content:" + urlObj.getString("content"));
                }

                JSONArray urlArr = diagnostics.optJSONArray("url");
                if(urlArr != null) {
                    ECLog.d("ec_datamodel", "urls length:" + urlArr.length());
                }
            }

            JSONObject results = query.optJSONObject("results");
            if (checkNull(results, "results")) {
                return null;
            }

            JSONObject response = results.optJSONObject("Response");
            if (checkNull(response, "Response")) {
                return null;
            }

            // getString throws when Status is absent, so a Response without Status also yields
            // null.
            ECLog.d("ec_datamodel", "Status:" + response.getString("Status"));

            // A missing Result gives null here without a log; the caller's checkNull reports it.
            result = response.optJSONObject("Result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs replaceAll(regex, replacement) on the parts of json that lie outside string values, so
     * text inside a string, such as "[]" in a product name, stays as it was sent.
     */
    public static String replaceOutsideStrings(String json, String regex, String replacement) {
        // The text is cut at each unescaped double quote. Outside segments get the regex
        // replacement, and string segments are copied with their quotes. For example,
        // {"a":[],"b":"[]"} with regex \[\] becomes {"a":null,"b":"[]"}.
        Pattern pattern = Pattern.compile(regex);
        StringBuilder sb = new StringBuilder(json.length());
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // A backslash inside a string skips the next character, so an escaped quote does not
            // end the string.
            if (inString && c == '\\') {
                i++;
            } else if (c == '"') {
                if (inString) {
                    // At a closing quote, the string is copied unchanged through this quote.
                    sb.append(json, start, i + 1);
                    start = i + 1;
                } else {
                    // At an opening quote, the outside text before it is replaced. The quote
                    // itself starts the next copied segment.
                    sb.append(pattern.matcher(json.substring(start, i)).replaceAll(replacement));
                    start = i;
                }
                inString = !inString;
            }
        }
        String rest = json.substring(start);
        // Text after the last quote is replaced only if it lies outside a string; an unterminated
        // string is copied as is.
        sb.append(inString ? rest : pattern.matcher(rest).replaceAll(replacement));
        return sb.toString();
    }

    /**
     * Maps Result.key (Result itself when key is null) onto type, through ECDataModelParser.
     * Returns null when a level is missing or the mapping fails.
     */
    protected static <T> T parseResultObject(String str, final String key, final Class<T> type) {
        // An anonymous ECDataModelParser makes thrown exceptions yield null as well. For example,
        // with key "store", a Result of {"store":{...}} has its inner object mapped to type.
        return new ECDataModelParser<T>() {
            @Override
            protected T doParse(String json) {
                JSONObject result = parseResult(json);
                if (checkNull(result, "Result")) {
                    return null;
                }
                JSONObject object = key == null ? result : result.optJSONObject(key);
                // With key null, object is result itself and is already known to be non-null.
                if (checkNull(object, key)) {
                    return null;
                }
                try {
                    return mapper.readValue(object.toString(), type);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.parse(str);
    }

    @Override
    public String toString() {
        // A fresh default mapper writes the JSON, so the shared mapper's configuration is not used
        // here. If writing fails, the method returns null.
        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();
        String json = null;
        try {
            json = writer.writeValueAsString(this);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Maps str directly onto type with no envelope unwrapping. Null input or a mapping error gives
     * null.
     */
    public static <T extends ECDataModel> T parseArgument(String str, Class<T> type) {
        try {
            return str == null ? null : mapper.readValue(str, type);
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

/*
 * Turns a JSON response string into an ECSmartUrlRedirect holding a url. The static parse hands
 * the string to a Parser, whose doParse calls parseRedirect. That method extracts the result
 * object through ECDataModel.parseResult and returns null when checkNull flags "Result".
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECSmartUrlRedirect extends ECDataModel {
    public String url;

    public static ECSmartUrlRedirect parse(String jsonString) {
        return (ECSmartUrlRedirect) new Parser().parse(jsonString);
    }

    static class Parser extends ECDataModelParser {

        private Parser() {
        }

        @Override
        protected Object doParse(String jsonString) {
            return parseRedirect(jsonString);
        }

        private static ECSmartUrlRedirect parseRedirect(String jsonString) {

            if (jsonString == null) {
                return null;
            }

            ECSmartUrlRedirect result = null;
            try {
                JSONObject source = ECDataModel.parseResult(jsonString);

                if (checkNull(source, "Result")) {
                    return result;
                }

                // Jackson fills the public url field from the result object. A parse, mapping or
                // I/O error is printed and null is returned.
                result = mapper.readValue(source.toString(), ECSmartUrlRedirect.class);

            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

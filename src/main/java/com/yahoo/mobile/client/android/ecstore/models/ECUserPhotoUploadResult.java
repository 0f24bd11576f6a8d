/*
 * Maps a JSON response to an ImageUpload record holding the image URL, id, size, dimensions and
 * uri. The response is first unwrapped by parseResult and checked with checkNull on "Result".
 * Mapping errors print a stack trace and give null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECUserPhotoUploadResult extends ECDataModel {

    /**
     * Null when the response has no imageupload object.
     */
    public ImageUpload imageupload;

    public static ECUserPhotoUploadResult parse(String data) {
        return (ECUserPhotoUploadResult) new Parser().parse(data);
    }

    static class Parser extends ECDataModelParser {

        @Override
        protected Object doParse(String data) {
            return parseUserPhotoUploadResult(data);
        }

        private static ECUserPhotoUploadResult parseUserPhotoUploadResult(String data) {
            // data is not checked for null before it goes to parseResult.
            try {
                JSONObject obj = parseResult(data);
                if (checkNull(obj, "Result")) {
                    return null;
                }
                return mapper.readValue(obj.toString(), ECUserPhotoUploadResult.class);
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

    /**
     * Field names must match the JSON keys for the mapper to fill them. Absent keys leave strings
     * null and ints zero.
     */
    public static class ImageUpload {
        public String imageUrl;

        public int imageId;

        public String size;

        public int height;

        public int width;

        public String uri;

    }
}

/*
 * Turns configuration JSON into experiment and feature data. parseExperiments walks the
 * "experiments" object into ExperimentInfo records, and parseVariant flattens each variant's
 * domain objects into PropertyKey-to-string entries. parseFeature streams a JSON string, reads its
 * "feature" object into nested Maps, Lists and Strings through readObject, readValue, readArray
 * and readString, runs each non-empty map entry through a ValueResolver, and turns the result back
 * into a JSONObject with toJsonValue.
 */
package com.yahoo.android.yconfig.internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.yahoo.android.yconfig.internal.resolver.ValueResolver;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public final class ExperimentParser {

    /**
     * Retrieves a list of experiments from the given Json config object
     *
     * @param json The configurations
     * @return A list of experiments
     */
    public static List<ExperimentInfo> parseExperiments(JSONObject json) {
        // The list is returned even when parsing fails, so a missing or malformed "experiments"
        // object yields an empty list rather than an exception.
        List<ExperimentInfo> list = new ArrayList<ExperimentInfo>();

        try {
            JSONObject experiments = json.getJSONObject("experiments");
            JSONObject e;
            Iterator<String> it = experiments.keys();
            while (it.hasNext()) {
                // Each experiment has its own try, so one lacking "assigned" or "variants" is
                // logged and left out while the rest are still read; it is added only after all
                // its fields parse.
                try {
                    String name = it.next();

                    if ((e = experiments.optJSONObject(name)) != null) {
                        // Experiment
                        Map<String, ExperimentVariant> variants = new HashMap<String, ExperimentVariant>();

                        ExperimentInfo info = new ExperimentInfo();
                        info.name = name;
                        info.assigned = e.getString("assigned");

                        JSONObject v = e.getJSONObject("variants");
                        Iterator<String> varIt = v.keys();
                        while (varIt.hasNext()) {
                            String varName = varIt.next();
                            // A variant value that is not an object reaches parseVariant as null
                            // and becomes a variant with no values.
                            variants.put(varName, parseVariant(varName, v.optJSONObject(varName)));
                        }

                        info.variants = variants;
                        list.add(info);
                    }
                } catch (JSONException ex) {
                    Log.errorWithMessageAndStackTrace("YCONFIG", "Error parsing JSON", ex);
                }
            }
        } catch (JSONException e) {
            Log.errorWithMessageAndStackTrace("YCONFIG", "Error parsing JSON", e);
        }

        return list;
    }

    /**
     * Flattens a variant of the form {domain: {key: value}}; for example {"ui":{"color":"red"}}
     * stores "red" under PropertyKey("ui","color"). The raw object is kept in json even when it is
     * null, and members that are not objects are not treated as domains.
     */
    public static ExperimentVariant parseVariant(String varName, JSONObject var) {
        ExperimentVariant variant = new ExperimentVariant(varName);
        variant.json = var;

        if (var == null) {
            return variant;
        }

        Iterator<String> it = var.keys();
        while (it.hasNext()) {
            String domain = it.next();
            JSONObject domainJson = var.optJSONObject(domain);
            if (domainJson == null) {
                continue;
            }

            Iterator<String> cfgIt = domainJson.keys();
            while (cfgIt.hasNext()) {
                String key = cfgIt.next();
                String value = domainJson.optString(key, null);

                if (value != null) {
                    PropertyKey property = new PropertyKey(domain, key);
                    variant.values.put(property, value);
                }
            }
        }

        return variant;
    }

    /**
     * Parses a JSON string into a feature configuration. Runs variable substitutions using the given
     * resolver.
     *
     * @param resolver The resolver to run substitutions with
     * @param json     The string to parse
     * @return A JSON configuration object
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final synchronized JSONObject parseFeature(ValueResolver resolver, String json) throws IOException, JSONException {
        // declarations
        InputStream byteStream = null;
        Map<String, Object> config = null;
        Map<String, Object> resolved = null;
        JSONObject map = null;

        // begin parsing
        if (json != null) {

            // read stream
            byteStream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
            // The string is encoded to UTF-8 bytes and read back as a character stream for the
            // streaming JsonReader.
            JsonReader reader = new JsonReader(new InputStreamReader(byteStream));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Only the top-level "feature" member is read; every other member is skipped
                // whole, and if "feature" appears twice the later one replaces config.
                if (name.equals("feature")) {
                    config = readObject(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            // resolve substitutions
            if (config != null && config.size() != 0) {
                resolved = new HashMap<String, Object>();

                // Only entries whose value is a non-empty object are kept: for
                // {"feature":{"a":{"x":"1"},"b":"2","c":{}}} the resolved map holds only "a".
                for (Map.Entry<String, Object> entry : config.entrySet()) {
                    String field = entry.getKey();
                    Object value = entry.getValue();
                    if ((value != null) && (value instanceof Map)) {
                        Map obj = (Map) value;
                        if (obj.size() > 0) {
                            // The resolver receives the feature name and its map; a null result
                            // keeps the unresolved map so the entry is not lost.
                            Object out = resolver.resolve(field, obj);
                            if (out != null) {
                                resolved.put(field, out);
                            } else {
                                resolved.put(field, obj);
                            }
                        }
                    }
                }
            }

            // The byte stream is closed before conversion; a failure to close is only logged and
            // does not stop the parse.
            try {
                byteStream.close();
            } catch (IOException e) {
                Log.errorWithMessageAndStackTrace("YCONFIG", "Error in closing stream", e);
            }

            // resolved is null when "feature" is absent or empty, so null is returned; a feature
            // with entries but no object values gives an empty JSONObject instead.
            if (resolved != null) {
                map = (JSONObject) toJsonValue(resolved);
            }
        }

        return map;
    }

    /**
     * Reads one JSON object member by member into a HashMap, recursing through readValue for each
     * value; with a null reader it returns an empty map without reading anything.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> object = new HashMap<String, Object>();

        if (reader != null) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, readValue(reader));
                }
                reader.endObject();
            } catch (UnsupportedEncodingException e) {
                Log.errorWithMessageAndStackTrace("YCONFIG", "Unsupported encoding!", e);
            }
        }
        return object;
    }

    /**
     * Reads a JSON array element by element through readValue; a null reader gives null, and on an
     * IOException the elements read so far are returned.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private synchronized List<Object> readArray(JsonReader reader) {
        List<Object> array = null;

        if (reader != null) {
            try {
                array = new ArrayList<Object>();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readValue(reader));
                }
                reader.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Dispatches on the next token: arrays and objects recurse, and every other token goes to
     * readString, so nested structures come back as Lists and Maps whose leaves are Strings.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Object readValue(JsonReader reader) {
        Object obj = null;

        try {
            if (reader != null) {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    obj = readArray(reader);
                } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    obj = readObject(reader);
                } else {
                    obj = readString(reader);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Reads one scalar token: booleans become "true" or "false", numbers and strings come back as
     * text through nextString (42 becomes "42"), and a JSON null is consumed and returned as null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static String readString(JsonReader reader) {
        String str = null;

        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                str = String.valueOf(reader.nextBoolean());
            } else if (reader.peek() != JsonToken.NULL) {
                str = reader.nextString();
            } else {
                reader.nextNull();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Converts JSON compatible objects that may contain Collection or Maps into Json object and arrays.
     * Throws a {@link JSONException} if it finds objects that are not compatible with JSON.
     *
     * @param value An Object
     * @return A JSONObject or JSONArray if value was Map or Iterable, otherwise the value's string form
     * @throws JSONException
     */
    private Object toJsonValue(Object value) throws JSONException {
        // Converts recursively: maps become JSONObjects keyed by each key's toString, iterables
        // become JSONArrays, null becomes JSONObject.NULL, and any other value becomes its string.
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Object key : map.keySet()) {
                json.put(key.toString(), toJsonValue(map.get(key)));
            }
            return json;
        } else if (value instanceof Iterable) {
            JSONArray json = new JSONArray();
            Iterable<?> iterable = (Iterable<?>) value;
            for (Object obj : iterable) {
                json.put(toJsonValue(obj));
            }
            return json;
        } else {
            return value == null ? JSONObject.NULL : value.toString();
        }
    }

}

/*
 * Substitutes device-dependent values into a feature's configuration map. The constructor gathers
 * device and app attributes once into a DeviceContext; resolve hands a map to resolveMap, which
 * walks it recursively, copies ordinary keys and, on a reserved key such as "__locale", asks
 * ConverterFactory for a matcher built from that DeviceContext and uses the matcher's result in
 * place of that map level.
 */
package com.yahoo.android.yconfig.internal.resolver;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.Assignment;
import com.yahoo.android.yconfig.internal.resolver.matcher.ValueMatcher;
import com.yahoo.android.yconfig.internal.screen.ScreenUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContextResolver implements ValueResolver {

    private DeviceContext params;

    public ContextResolver(Context context, List<Assignment> assignments, Environment env) {
        // Attributes are captured as strings when the resolver is built, for example an API level
        // of "21" and a device type of "tablet" or "smartphone", and are not refreshed later.
        String apiLevel = Integer.toString(android.os.Build.VERSION.SDK_INT);
        String osVersion = android.os.Build.VERSION.RELEASE;
        String appVersion = ApplicationCore.getAppVersion(context);
        String deviceType = ScreenUtils.isTablet(context) ? "tablet" : "smartphone";
        String appPackage = context.getPackageName();
        String locale = Locale.getDefault().toString();
        params = new DeviceContext(context, osVersion, appVersion, assignments, deviceType, apiLevel, appPackage, locale, env);
    }

    @Override
    public final Object resolve(String feature, Object value) {
        // Root only needs to be Map
        if (value instanceof Map) {
            return resolveMap(feature, (Map<String, Object>) value, (Map<String, Object>) value);
        } else {
            return value;
        }
    }

    /**
     * Replaces substitutions in values inside a Map<String, Object> collection, with new values and merges it with parent.
     * It must adhere to the precedence rules, so substitution on parent level will always override substitution in a grouped value
     */
    @SuppressWarnings("unchecked")
    private Object resolveMap(String feature, Map<String, Object> data, Map<String, Object> rootNode) {
        // Results go into a fresh map, so the input map is left unchanged.
        Object parentNode = new HashMap<String, Object>(data.size());
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Keys are classified by getFeatureType; any key that is not a reserved name is PLAIN
            // and its value is kept as is.
            int substitution = getFeatureType(key);
            Object node;

            if (substitution == FeatureType.PLAIN) {
                node = value;
            } else {
                // A reserved key's value is passed to the matcher built for that key type; when no
                // matcher can be built the node is treated as null.
                ValueMatcher converter = ConverterFactory.createConverter(feature, substitution, params);
                if (converter != null) {
                    node = converter.match(value);
                } else {
                    node = null;
                }
            }

            // A null result is replaced by an empty value of the same shape: an empty map for an
            // object, an empty list for a list, and an empty string otherwise.
            if (node == null) {
                if (value instanceof Map) {
                    node = new HashMap<String, Object>();
                } else if (value instanceof List) {
                    node = new ArrayList<Object>();
                } else {
                    node = "";
                }
            }

            // Maps, including those returned by a matcher, are resolved again, so reserved keys
            // nested at any depth are substituted.
            if (node instanceof Map) {
                node = resolveMap(feature, (Map<String, Object>) node, rootNode);
            }

            // A plain key that resolves to a map is stored as a new map with the resolved entries
            // copied in; any other plain value is stored directly.
            if (substitution == FeatureType.PLAIN) {
                if (node instanceof Map) {
                    if (((Map) parentNode).get(key) == null) {
                        ((Map) parentNode).put(key, new HashMap<String, Object>());
                    }
                    if (((Map) parentNode).get(key) instanceof Map) {
                        Map<String, Object> grouped = (Map<String, Object>) ((Map) parentNode).get(key);
                        grouped.putAll((Map<String, Object>) node);
                        ((Map<String, Object>) parentNode).put(key, grouped);
                    }
                } else {
                    ((Map<String, Object>) parentNode).put(key, node);
                }
            } else {
                // A reserved key's result replaces this whole level and the loop stops, so sibling
                // keys, copied or not, are dropped: {"__locale":{...},"x":"1"} resolves to the
                // locale match alone. With several reserved keys at one level, the map's iteration
                // order decides which applies.
                parentNode = node;
                break;
            }
        }

        return parentNode;
    }

    /**
     * Maps reserved names, compared ignoring case, to FeatureType codes: "__LOCALE" and "__locale"
     * both give LOCALE, and any other key gives PLAIN.
     */
    private int getFeatureType(String value) {
        int ret;

        if (value.equalsIgnoreCase("__os_version")) {
            ret = FeatureType.OS_VERSION;
        } else if (value.equalsIgnoreCase("__env")) {
            ret = FeatureType.ENV;
        } else if (value.equalsIgnoreCase("__locale")) {
            ret = FeatureType.LOCALE;
        } else if (value.equalsIgnoreCase("__device_type")) {
            ret = FeatureType.DEVICE_TYPE;
        } else if (value.equalsIgnoreCase("__app_version")) {
            ret = FeatureType.APP_VERSION;
        } else if (value.equalsIgnoreCase("__sdk_version")) {
            ret = FeatureType.SDK_VERSION;
        } else if (value.equalsIgnoreCase("__api_level")) {
            ret = FeatureType.API_LEVEL;
        } else {
            ret = FeatureType.PLAIN;
        }

        return ret;
    }

}

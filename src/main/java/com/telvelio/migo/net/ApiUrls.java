/*
 * Builds full request URLs from two config entries and gathers request parameters into a string
 * map. getUrl joins the api.host value with the path stored under the given key. RequestParams
 * collects key-value pairs into the map that build returns, and every put and add overload ends in
 * the same String put.
 */
package com.telvelio.migo.net;

import android.content.Context;

import com.telvelio.migo.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses: the base URL (key api.host) plus each key's path, both from res/raw/config.properties.
 */
public class ApiUrls {

    public static String getUrl(String key) {
        AppConfig config = AppConfig.getInstance();
        // The two parts are concatenated as they are, with no separator added, so the host and
        // path entries must meet with exactly one slash between them.
        return config.getString("api.host") + config.getString(key);
    }

    /** Request parameters; null values are left out. */
    public static class RequestParams {

        private final Map<String, String> params = new HashMap<>();

        public RequestParams(Context context) {
        }

        public RequestParams put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public RequestParams put(String key, int value) {
            // Numbers are stored as their String.valueOf text, so 5 becomes "5" and 2.0 becomes
            // "2.0".
            return put(key, String.valueOf(value));
        }

        public RequestParams put(String key, double value) {
            return put(key, String.valueOf(value));
        }

        public RequestParams add(String key, String value) {
            return put(key, value);
        }

        public RequestParams add(String key, int value) {
            return put(key, value);
        }

        public RequestParams add(String key, double value) {
            return put(key, value);
        }

        /**
         * Returns the live map, not a copy, so later put calls still change it.
         */
        public Map<String, String> build() {
            return params;
        }
    }
}

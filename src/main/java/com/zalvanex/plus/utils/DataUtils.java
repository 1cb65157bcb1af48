package com.zalvanex.plus.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a request JSON into the text that follows "?data=" in the service URLs.
 */
public class DataUtils {

    /**
     * Returns the JSON text URL-encoded as UTF-8, so '/', spaces and '&' survive the query string.
     */
    public static String getSendableJSON(JSONObject json) {
        try {
            return URLEncoder.encode(json.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}

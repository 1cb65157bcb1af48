// Stand-in for ExoPlayer 2's DefaultHttpDataSource: a GET over java.net.HttpURLConnection with the
// given User-Agent and the request properties set on it; a non-2xx answer fails the open.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultHttpDataSource implements DataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();
    private HttpURLConnection connection;
    private InputStream inputStream;

    /** The content-type predicate is not applied; the app passes null. */
    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate) {
        this.userAgent = userAgent;
    }

    /** A null value leaves the property out. */
    public void setRequestProperty(String name, String value) {
        if (value == null) {
            requestProperties.remove(name);
        } else {
            requestProperties.put(name, value);
        }
    }

    @Override
    public void open(Uri uri) throws IOException {
        String scheme = uri == null ? null : uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("Not an http(s) URI: " + uri);
        }
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("GET");
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            connection.setRequestProperty(property.getKey(), property.getValue());
        }
        int responseCode = connection.getResponseCode();
        // ExoPlayer throws its InvalidResponseCodeException subclass here; this stub throws a
        // plain IOException, so the response code is only in the message.
        if (responseCode < 200 || responseCode > 299) {
            throw new IOException("Response code " + responseCode + " for " + uri);
        }
        inputStream = connection.getInputStream();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}

package com.zalvanex.plus.json;

import com.zalvanex.plus.constants.RunTimeConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests over HttpURLConnection. The HttpClient methods are kept for the callers in
 * GetJSONObject and run the same code, since Apache HttpClient is no longer in the SDK. Any failed
 * connection or a status outside 2xx throws IOException.
 */
public class JSONParser {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public JSONParser() {
    }

    public JSONObject getJSONHttpURLConnection(String url) throws IOException, JSONException {
        InputStream in = getByteArrayHttpURLConnection(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    public JSONObject getJSONHttpClient(String url) throws IOException, JSONException {
        return getJSONHttpURLConnection(url);
    }

    /**
     * Returns the open response body; the caller reads and closes it.
     */
    public InputStream getByteArrayHttpURLConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            // The anime list's length is what GetJSONObject counts the Loading progress against.
            if (url.startsWith(String.valueOf(RunTimeConstants.getAnimeListURL()))) {
                RunTimeConstants.setAnimeListLength(connection.getContentLength());
            }
            return connection.getInputStream();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    public InputStream getByteArrayHttpClientStream(String url) throws IOException {
        return getByteArrayHttpURLConnection(url);
    }
}

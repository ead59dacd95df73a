/*
 * Sends JSON POST and plain GET requests over HttpURLConnection and returns the response body as
 * one string. postMap turns a map into JSON with Gson and passes it through postJson to post,
 * which sets up the connection and writes the body. get sets up a connection without a body. Both
 * then call readResponse, which reads through readStream and releases everything via closeAll. The
 * connection, output stream and reader live in fields, so each request overwrites the previous
 * one's and closeAll acts on whatever they last held.
 */
package com.renvivan.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.util2.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class HttpRequester {

    /**
     * Timeouts in milliseconds. postJson and get use these, while post takes its own pair from the
     * caller.
     */
    private static final int CONNECT_TIMEOUT = 25000;
    private static final int READ_TIMEOUT = 20000;

    private HttpURLConnection connection;
    private DataOutputStream outputStream;
    private BufferedReader reader;

    /**
     * Returns the body for status 200 to 210. Any other status is logged and gives the localized
     * request_error string instead of an exception, so a 404 yields that string. Resources are
     * closed on both the normal path and the IOException path.
     */
    private String readResponse() throws IOException {
        String content = null;
        try {
            int code = connection.getResponseCode();
            int length = connection.getContentLength();
            if (200 <= code && code <= 210) {
                content = readStream(connection.getInputStream());
            } else {
                LogUtil.info((Object) ("request code=" + code + " length=" + length));
            }
            closeAll();
            // Only a non-success status leaves content null; a success with an empty body returns
            // "" unchanged.
            if (content == null) {
                content = Application.getAppContext().getString(R.string.request_error);
            }
            return content;
        } catch (IOException error) {
            closeAll();
            throw error;
        }
    }

    /**
     * A null map sends an empty body; otherwise the map becomes a JSON object such as
     * {"language":"en"}.
     */
    public String postMap(String URL, HashMap<String, Object> attribute) throws IOException, TimeoutException {
        if (attribute != null) {
            Gson gson = new Gson();
            String json = gson.toJson(attribute);
            return postJson(URL, json);
        } else {
            return postJson(URL, "");
        }
    }

    public String postJson(String URL, String attribute) throws IOException, TimeoutException {
        return post(URL, attribute, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public String post(String URL, String attribute, int connectionTimeout, int readTimeout) throws IOException, TimeoutException {
        // The request body may carry passwords, so only the path is logged
        LogUtil.info((Object) ("path=" + URL));
        connection = (HttpURLConnection) new URL(URL).openConnection();

        connection.setDoOutput(true); // To output, like parameters
        connection.setDoInput(true);
        connection.setUseCaches(false);

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");

        try {
            connection.connect();

            outputStream = new DataOutputStream(connection.getOutputStream());
            // Null or empty input writes nothing, but the stream is still flushed before the
            // response is read.
            if (!TextUtils.isEmpty(attribute)) {
                outputStream.write(attribute.getBytes("UTF-8"));
            }
            outputStream.flush();
        } catch (IOException error) {
            closeAll();
            throw error;
        }
        return readResponse();
    }

    public String get(String URL) throws IOException, TimeoutException {
        try {
            connection = (HttpURLConnection) new URL(URL).openConnection();

            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");

            try {
                connection.connect();
            } catch (IOException error) {
                closeAll();
                throw error;
            }

            return readResponse();
        } catch (SocketTimeoutException ste) {
            throw new TimeoutException(ste.getMessage());
        }
    }

    private String readStream(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        // readLine drops line breaks, so a body of the two lines { and } comes back as {}.
        // Decoding uses the platform default charset.
        reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Close failures are ignored so the remaining resources still get released, and disconnect
     * runs last.
     */
    private void closeAll() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}

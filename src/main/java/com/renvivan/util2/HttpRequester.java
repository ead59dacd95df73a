package com.renvivan.util2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvivan.Application;
import com.renvivan.R;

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
    private static final int CONNECT_TIMEOUT = 1000 * 25; // wait for 25 seconds to connect
    private static final int READ_TIMEOUT = 1000 * 20; // wait for 20 seconds to read response
    private DataOutputStream outputStream;
    private BufferedReader reader;
    private HttpURLConnection connection;

    /**
     * Read response from connection
     */
    private String readResponse() throws IOException {
        try {
            final int code = connection.getResponseCode();
            final int len = connection.getContentLength();
            String response = null;
            if (200 <= code && code <= 210) {
                // request succeeds, read string response
                response = readStream(connection.getInputStream());
            } else {
                // request failed
                LogUtil.info("request code=" + code + " " + "length=" + len);
            }
            closeStreams();
            return response == null ? Application.getAppContext().getString(R.string.request_error) : response;
        } catch (IOException ex) {
            closeStreams();
            throw ex;
        }
    }

    /**
     * Send POST request with JSON attribute to given URL.
     *
     * @param url        - URL to be requested
     * @param attributes - HashMap containing JSON attributes
     * @return the server's response
     */
    public String postJson(String url, HashMap<String, Object> attributes) throws IOException, TimeoutException {
        String data = "";
        if (attributes != null) {
            Gson gson = new Gson();
            data = gson.toJson(attributes);
        } else {
            data = "";
        }
        return post(url, data);
    }

    /**
     * Send POST request to given URL.
     *
     * @param url        - URL to be requested
     * @param attributes - JSON attribute string
     * @return the server's response
     */
    public String post(String url, String attributes) throws IOException, TimeoutException {
        return postWithTimeout(url, attributes, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * Send POST request to given URL.
     *
     * @param url           - URL to be requested
     * @param attributes    - JSON attribute string
     * @param connectTimeout - Connection timeout
     * @param readTimeout   - Read timeout
     * @return the server's response
     */
    public String postWithTimeout(String url, String attributes, int connectTimeout, int readTimeout) throws IOException, TimeoutException {
        // the request body may hold credentials, so only the path is logged
        LogUtil.info("path=" + url);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        try {
            // connect server
            connection.connect();
            // write output data
            outputStream = new DataOutputStream(connection.getOutputStream());
            if (!TextUtils.isEmpty(attributes)) {
                outputStream.write(attributes.getBytes("UTF-8"));
            }
            outputStream.flush();
        } catch (IOException ex) {
            closeStreams();
            throw ex;
        }
        return readResponse();
    }

    /**
     * Send GET request to given URL.
     *
     * @return the server's response
     */
    public String get(String url) throws IOException, TimeoutException {
        String result = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            // connect server
            connection.connect();
            result = readResponse();
        } catch (SocketTimeoutException e) {
            closeStreams();
            throw new TimeoutException(e.getMessage());
        } catch (IOException e) {
            closeStreams();
            throw e;
        }
        return result;
    }

    /**
     * Read response from given InputStream and returns it as string
     *
     * @return the read string response
     */
    private String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        reader = new BufferedReader(new InputStreamReader(stream));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Close all streams (Reader and OutputStream) if they are not null
     */
    private void closeStreams() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignore) {
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignore) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}

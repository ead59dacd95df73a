/*
 * Sends one POST request with a JSON content type, optionally through a given Android Network, and
 * returns the response text. post opens and configures the connection and writes the body, then
 * hands off to readResponse. readResponse reads the status, reads the body only for a status from
 * 200 to 210, and releases everything through closeConnections. The three fields hold the current
 * request's connection and streams so that closeConnections can release them on success and on
 * each failure path. Any other status gives back the localized request_error text instead of
 * throwing.
 */
package com.renvivan.api;

import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeoutException;

public class HttpRequester2 {

    private DataOutputStream output;
    private BufferedReader reader;
    private HttpURLConnection connection;


    /**
     * Extract text response and disconnect all streams
     */
    private String readResponse() throws IOException {
        String result = null;
        int status;
        try {
            status = connection.getResponseCode();
            LogUtil.info((Object) ("request code=" + status));
            connection.getContentLength();
            // The range is inclusive. A 204 with an empty body returns an empty string, while a
            // 404 leaves result null and ends as the error text.
            if (200 <= status && status <= 210)
                result = readStream(connection.getInputStream());
            closeConnections();
        } catch (IOException e) {
            LogUtil.verbose("处理请求结果异常:", "抛出");
            e.printStackTrace();
            closeConnections();
            // Streams are closed before rethrowing, so the caller only has to handle the
            // exception.
            throw e;
        }
        return (result == null) ? Application.getAppContext().getString(R.string.request_error) : result;
    }

    /**
     * Open a HTTP connection and post parameters in the stringBody.
     *
     */
    public String post(String url, String stringBody, Network network, int connectionTimeout, int readTimeout) throws IOException, TimeoutException {
        LogUtil.info((Object) ("path=" + url));
        URL sum = new URL(url);
        connection = null;
        if (network != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Binding to a given Network needs API 21. If opening fails, the error is logged
                // and the default route below is used instead.
                connection = (HttpURLConnection) network.openConnection(sum);
            }catch (Exception e){
                LogUtil.verbose("连接出现异常:","");
                e.printStackTrace();
            }
        }
        if (connection == null)
            connection = (HttpURLConnection) sum.openConnection();
        // Every setting must come before connect(), because HttpURLConnection rejects changes once
        // connected.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        try {
            connection.connect();

            output = new DataOutputStream(connection.getOutputStream());
            // A null or empty body writes nothing, but the POST is still sent with no payload.
            if (!TextUtils.isEmpty(stringBody))
                output.write(stringBody.getBytes("UTF-8"));
            output.flush();
        } catch (IOException e) {
            closeConnections();
            throw e;
        }
        return readResponse();
    }

    private String readStream(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        // Decodes with the platform default charset, and readLine drops line breaks, so a reply
        // with lines a and b comes back as ab.
        reader = new BufferedReader(new InputStreamReader(stream));
        while ((line = reader.readLine()) != null)
            builder.append(line);
        return builder.toString();
    }

    private void closeConnections() {
        AppUtils.closeQuietly(reader, output);
        if (connection != null)
            connection.disconnect();
    }
}

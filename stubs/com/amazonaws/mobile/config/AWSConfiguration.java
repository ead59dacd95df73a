/* Stand-in for the AWS SDK's AWSConfiguration: reads the awsconfiguration JSON from a raw resource.
 * optJsonObject(key) gives the section of the current configuration, "Default". */
package com.amazonaws.mobile.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AWSConfiguration {

    private static final String DEFAULT = "Default";

    private final JSONObject root;
    private String configName = DEFAULT;

    public AWSConfiguration(Context context, int configResourceId) {
        this(context, configResourceId, DEFAULT);
    }

    public AWSConfiguration(Context context, int configResourceId, String configName) {
        this.configName = configName;
        InputStream in = context.getResources().openRawResource(configResourceId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            root = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Failed to read awsconfiguration please check that it is correctly formed.", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The section under key for the current configuration, or null when there is none. */
    public JSONObject optJsonObject(String key) {
        JSONObject section = root.optJSONObject(key);
        if (section == null) {
            return null;
        }
        JSONObject config = section.optJSONObject(configName);
        return config != null ? config : section;
    }

    public String getUserAgent() {
        return root.optString("UserAgent", "");
    }

    public String getConfiguration() {
        return configName;
    }

    public void setConfiguration(String configName) {
        this.configName = configName;
    }
}

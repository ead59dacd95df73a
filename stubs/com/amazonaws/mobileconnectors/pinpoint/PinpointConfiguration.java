/* Stand-in for the AWS SDK's PinpointConfiguration: the app id and region of the configuration's
 * PinpointAnalytics section (none without a configuration) and the credentials to send with. */
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

import org.json.JSONObject;

public class PinpointConfiguration {

    private final Context appContext;
    private final AWSCredentialsProvider credentialsProvider;
    private final String appId;
    private final String region;

    public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider, AWSConfiguration awsConfiguration) {
        this.appContext = context.getApplicationContext();
        this.credentialsProvider = credentialsProvider;
        JSONObject analytics = awsConfiguration == null ? null : awsConfiguration.optJsonObject("PinpointAnalytics");
        this.appId = analytics == null ? null : analytics.optString("AppId", null);
        this.region = analytics == null ? null : analytics.optString("Region", null);
    }

    public Context getAppContext() {
        return appContext;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public String getAppId() {
        return appId;
    }

    public String getRegion() {
        return region;
    }
}

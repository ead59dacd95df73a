/* Stand-in for the AWS SDK's PinpointManager: the app's analytics session and event queue, kept
 * on the device (submitting writes them to the log, tag "PinpointStandIn"). */
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;

public class PinpointManager {

    private final PinpointConfiguration configuration;
    private final AnalyticsClient analyticsClient;
    private final SessionClient sessionClient;

    public PinpointManager(PinpointConfiguration configuration) {
        this.configuration = configuration;
        this.analyticsClient = new AnalyticsClient(configuration.getAppId());
        this.sessionClient = new SessionClient(analyticsClient);
    }

    public PinpointConfiguration getPinpointConfiguration() {
        return configuration;
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}

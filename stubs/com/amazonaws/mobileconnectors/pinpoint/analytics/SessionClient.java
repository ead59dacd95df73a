/* Stand-in for the AWS SDK's Pinpoint SessionClient: a session from startSession to stopSession,
 * recorded as _session.start / _session.stop events. */
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.UUID;

public class SessionClient {

    private final AnalyticsClient analyticsClient;
    private String sessionId;
    private long startTime;

    public SessionClient(AnalyticsClient analyticsClient) {
        this.analyticsClient = analyticsClient;
    }

    public synchronized void startSession() {
        if (sessionId != null) {
            stopSession();
        }
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        analyticsClient.recordEvent(analyticsClient.createEvent("_session.start").withAttribute("session_id", sessionId));
    }

    public synchronized void stopSession() {
        if (sessionId == null) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        analyticsClient.recordEvent(analyticsClient.createEvent("_session.stop")
                .withAttribute("session_id", sessionId)
                .withAttribute("duration_ms", String.valueOf(duration)));
        sessionId = null;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }
}

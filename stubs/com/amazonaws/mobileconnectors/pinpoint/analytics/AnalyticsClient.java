/* Stand-in for the AWS SDK's Pinpoint AnalyticsClient: events are queued in memory; submitEvents
 * hands them over by writing them to the log (tag "PinpointStandIn") and empties the queue. */
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {

    static final String TAG = "PinpointStandIn";

    private final String appId;
    private final List<AnalyticsEvent> queue = new ArrayList<AnalyticsEvent>();

    public AnalyticsClient(String appId) {
        this.appId = appId;
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType, System.currentTimeMillis());
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        queue.add(event);
    }

    public synchronized List<AnalyticsEvent> getQueuedEvents() {
        return new ArrayList<AnalyticsEvent>(queue);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent event : queue) {
            Log.i(TAG, "app " + appId + " event " + event);
        }
        queue.clear();
    }
}

/* Stand-in for the AWS SDK's Pinpoint AnalyticsEvent: an event type, its time and attributes. */
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

    private final String eventType;
    private final long timestamp;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    AnalyticsEvent(String eventType, long timestamp) {
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    public String getEventType() {
        return eventType;
    }

    public long getEventTimestamp() {
        return timestamp;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public Map<String, String> getAllAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return eventType + "@" + timestamp + attributes;
    }
}

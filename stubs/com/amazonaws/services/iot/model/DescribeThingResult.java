/* Stand-in for the AWS IoT SDK's DescribeThingResult. */
package com.amazonaws.services.iot.model;

import java.util.Map;

public class DescribeThingResult {

    private final String thingName;
    private final String thingTypeName;
    private final Map<String, String> attributes;

    public DescribeThingResult(String thingName, String thingTypeName, Map<String, String> attributes) {
        this.thingName = thingName;
        this.thingTypeName = thingTypeName;
        this.attributes = attributes;
    }

    public String getThingName() {
        return thingName;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getThingTypeName() {
        return thingTypeName;
    }
}

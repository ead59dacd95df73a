/* Stand-in for the AWS IoT SDK's DescribeThingRequest; b(String) is the short name of setThingName. */
package com.amazonaws.services.iot.model;

public class DescribeThingRequest {

    private String thingName;

    public String getThingName() {
        return thingName;
    }

    /** setThingName */
    public void b(String thingName) {
        this.thingName = thingName;
    }

    public DescribeThingRequest withThingName(String thingName) {
        this.thingName = thingName;
        return this;
    }
}

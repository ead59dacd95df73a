/* Stand-in for the AWS IoT SDK's DescribeThingRequest. */
package com.amazonaws.services.iot.model;

public class DescribeThingRequest {

    private String thingName;

    public String getThingName() {
        return thingName;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public DescribeThingRequest withThingName(String thingName) {
        this.thingName = thingName;
        return this;
    }
}

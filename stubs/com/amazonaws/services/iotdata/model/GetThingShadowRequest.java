/* Stand-in for the AWS IoT SDK's GetThingShadowRequest; b(String) is the short name of withThingName. */
package com.amazonaws.services.iotdata.model;

public class GetThingShadowRequest {

    private String thingName;

    public String getThingName() {
        return thingName;
    }

    /** withThingName */
    public GetThingShadowRequest b(String thingName) {
        this.thingName = thingName;
        return this;
    }
}

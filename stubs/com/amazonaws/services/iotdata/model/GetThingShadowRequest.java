/* Stand-in for the AWS IoT SDK's GetThingShadowRequest. */
package com.amazonaws.services.iotdata.model;

public class GetThingShadowRequest {

    private String thingName;

    public String getThingName() {
        return thingName;
    }

    public GetThingShadowRequest withThingName(String thingName) {
        this.thingName = thingName;
        return this;
    }
}

/* Stand-in for the AWS IoT SDK's UpdateThingShadowRequest. */
package com.amazonaws.services.iotdata.model;

import java.nio.ByteBuffer;

/**
 * Unlike the SDK class, this does not extend AmazonWebServiceRequest.
 */
public class UpdateThingShadowRequest {

    private String thingName;
    private ByteBuffer payload;

    public String getThingName() {
        return thingName;
    }

    public UpdateThingShadowRequest withThingName(String thingName) {
        this.thingName = thingName;
        return this;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }
}

/* Stand-in for the AWS IoT SDK's UpdateThingShadowRequest; short names b(String) withThingName,
 * a(ByteBuffer) setPayload. */
package com.amazonaws.services.iotdata.model;

import java.nio.ByteBuffer;

public class UpdateThingShadowRequest {

    private String thingName;
    private ByteBuffer payload;

    public String getThingName() {
        return thingName;
    }

    /** withThingName */
    public UpdateThingShadowRequest b(String thingName) {
        this.thingName = thingName;
        return this;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    /** setPayload */
    public void a(ByteBuffer payload) {
        this.payload = payload;
    }
}

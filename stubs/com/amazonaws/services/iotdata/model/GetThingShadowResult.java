/* Stand-in for the AWS IoT SDK's GetThingShadowResult: the shadow document as JSON bytes. */
package com.amazonaws.services.iotdata.model;

import java.nio.ByteBuffer;

public class GetThingShadowResult {

    private final ByteBuffer payload;

    public GetThingShadowResult(ByteBuffer payload) {
        this.payload = payload;
    }

    public ByteBuffer getPayload() {
        return payload;
    }
}

/* Stand-in for the AWS IoT SDK's AWSIotDataClient: thing shadows kept in memory by
 * standin.iot.IotHub, no network (see README). */
package com.amazonaws.services.iotdata;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.iotdata.model.GetThingShadowRequest;
import com.amazonaws.services.iotdata.model.GetThingShadowResult;
import com.amazonaws.services.iotdata.model.InvalidRequestException;
import com.amazonaws.services.iotdata.model.ResourceNotFoundException;
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest;
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import standin.iot.IotHub;

public class AWSIotDataClient {

    /** Kept for the SDK's setters; the in-memory service answers for any endpoint and region. */
    private String endpoint;
    private Region region;

    public AWSIotDataClient(AWSCredentialsProvider credentialsProvider) {
        this(credentialsProvider, new ClientConfiguration());
    }

    public AWSIotDataClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public GetThingShadowResult getThingShadow(GetThingShadowRequest request) {
        String document = IotHub.getShadow(request.getThingName());
        if (document == null) {
            throw new ResourceNotFoundException("No shadow exists with name: '" + request.getThingName() + "'");
        }
        return new GetThingShadowResult(ByteBuffer.wrap(document.getBytes(StandardCharsets.UTF_8)));
    }

    public UpdateThingShadowResult updateThingShadow(UpdateThingShadowRequest request) {
        ByteBuffer payload = request.getPayload().duplicate();
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        String accepted;
        try {
            accepted = IotHub.updateShadow(request.getThingName(), new String(bytes, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new InvalidRequestException(e.getMessage());
        }
        return new UpdateThingShadowResult(ByteBuffer.wrap(accepted.getBytes(StandardCharsets.UTF_8)));
    }
}

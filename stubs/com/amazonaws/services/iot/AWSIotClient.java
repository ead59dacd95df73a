/* Stand-in for the AWS IoT SDK's AWSIotClient: the thing registry (type and attributes) kept in
 * memory by standin.iot.IotHub, no network (see README). */
package com.amazonaws.services.iot;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.iot.model.DescribeThingRequest;
import com.amazonaws.services.iot.model.DescribeThingResult;
import com.amazonaws.services.iot.model.ResourceNotFoundException;
import com.amazonaws.services.iot.model.UpdateThingRequest;
import com.amazonaws.services.iot.model.UpdateThingResult;

import java.util.Map;

import standin.iot.IotHub;

public class AWSIotClient {

    /** Kept for the SDK's setter; the in-memory service answers for any region. */
    private Region region;

    public AWSIotClient(AWSCredentialsProvider credentialsProvider) {
        this(credentialsProvider, new ClientConfiguration());
    }

    public AWSIotClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public DescribeThingResult describeThing(DescribeThingRequest request) {
        Map<String, String> attributes = IotHub.getAttributes(request.getThingName());
        if (attributes == null) {
            throw new ResourceNotFoundException("Thing " + request.getThingName() + " cannot be found.");
        }
        return new DescribeThingResult(request.getThingName(), IotHub.getThingType(request.getThingName()), attributes);
    }

    public UpdateThingResult updateThing(UpdateThingRequest request) {
        boolean merge = request.getAttributePayload() != null && request.getAttributePayload().isMerge();
        Map<String, String> attributes = request.getAttributePayload() == null ? null : request.getAttributePayload().getAttributes();
        if (!IotHub.updateAttributes(request.getThingName(), attributes, merge)) {
            throw new ResourceNotFoundException("Thing " + request.getThingName() + " cannot be found.");
        }
        return new UpdateThingResult();
    }
}

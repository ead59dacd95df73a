/* Stand-in for the AWS IoT SDK's UpdateThingRequest. */
package com.amazonaws.services.iot.model;

public class UpdateThingRequest {

    private String thingName;
    private AttributePayload attributePayload;

    public String getThingName() {
        return thingName;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public AttributePayload getAttributePayload() {
        return attributePayload;
    }

    public void setAttributePayload(AttributePayload attributePayload) {
        this.attributePayload = attributePayload;
    }
}

/* Stand-in for the AWS IoT SDK's UpdateThingRequest; short names b(AttributePayload)
 * setAttributePayload, c(String) setThingName. */
package com.amazonaws.services.iot.model;

public class UpdateThingRequest {

    private String thingName;
    private AttributePayload attributePayload;

    public String getThingName() {
        return thingName;
    }

    /** setThingName */
    public void c(String thingName) {
        this.thingName = thingName;
    }

    public AttributePayload getAttributePayload() {
        return attributePayload;
    }

    /** setAttributePayload */
    public void b(AttributePayload attributePayload) {
        this.attributePayload = attributePayload;
    }
}

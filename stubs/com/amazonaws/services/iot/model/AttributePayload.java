/* Stand-in for the AWS IoT SDK's AttributePayload. */
package com.amazonaws.services.iot.model;

import java.util.Map;

public class AttributePayload {

    private Map<String, String> attributes;
    private boolean merge;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }
}

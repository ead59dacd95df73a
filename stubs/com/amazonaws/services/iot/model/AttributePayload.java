/* Stand-in for the AWS IoT SDK's AttributePayload; short names a(boolean) setMerge,
 * b(Map) setAttributes. */
package com.amazonaws.services.iot.model;

import java.util.Map;

public class AttributePayload {

    private Map<String, String> attributes;
    private boolean merge;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** setAttributes */
    public void b(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public boolean isMerge() {
        return merge;
    }

    /** setMerge */
    public void a(boolean merge) {
        this.merge = merge;
    }
}

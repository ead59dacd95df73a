/* Stand-in for the AWS IoT SDK's UpdateThingResult, which carries no fields. */
package com.amazonaws.services.iot.model;

public class UpdateThingResult {

    @Override
    public String toString() {
        return "{}";
    }
}

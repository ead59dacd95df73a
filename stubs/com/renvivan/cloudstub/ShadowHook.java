/* Stand-in for the cloud backend (see CloudBackend): how the backend writes a device's desired state
   into the IoT shadows. The IoT stand-in sets it with CloudBackend.setShadowHook. */
package com.renvivan.cloudstub;

public interface ShadowHook {

    /** desiredJson is the "desired" object, e.g. {"working_status":"on"}, to merge into the thing's shadow. */
    void updateDesired(String thingName, String desiredJson);
}

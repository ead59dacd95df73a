/* Stand-in for the AWS SDK's CognitoDevice: a remembered device. The stand-in pool tracks no devices
 * and passes null where the SDK passes a new device. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {

    private final String deviceKey;

    public CognitoDevice(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}

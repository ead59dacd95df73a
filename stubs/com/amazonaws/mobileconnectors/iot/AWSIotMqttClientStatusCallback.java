/* Stand-in for the AWS IoT SDK's AWSIotMqttClientStatusCallback: told when an AWSIotMqttManager
 * connects or loses its connection. */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttClientStatusCallback {

    enum AWSIotMqttClientStatus {
        Connecting,
        Connected,
        ConnectionLost,
        Reconnecting
    }

    void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}

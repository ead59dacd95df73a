/* Stand-in for the AWS IoT SDK's AWSIotMqttQos: the MQTT quality of service of a publish or a
 * subscription (the in-memory broker delivers every message once either way). */
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0,
    QOS1
}

/* Stand-in for the AWS IoT SDK's AWSIotMqttNewMessageCallback: gets the messages of a subscribed
 * topic. */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}

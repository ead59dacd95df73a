/* Stand-in for the AWS SDK's CognitoUserCodeDeliveryDetails: where a code was sent (here: the log). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/**
 * The destination here is the plain user name, whereas Cognito returns a masked address.
 */
public class CognitoUserCodeDeliveryDetails {

    private final String destination;
    private final String deliveryMedium;
    private final String attributeName;

    public CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium, String attributeName) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
        this.attributeName = attributeName;
    }

    public String getDestination() {
        return destination;
    }

    public String getDeliveryMedium() {
        return deliveryMedium;
    }

    public String getAttributeName() {
        return attributeName;
    }
}

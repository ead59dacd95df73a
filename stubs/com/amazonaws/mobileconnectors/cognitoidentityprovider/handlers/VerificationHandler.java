/* Stand-in for the AWS SDK's VerificationHandler: where a (re)sent code went. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface VerificationHandler {

    void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium);

    void onFailure(Exception exception);
}

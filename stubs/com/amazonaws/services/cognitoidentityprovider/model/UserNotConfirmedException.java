/* Stand-in for the AWS SDK's UserNotConfirmedException: the user has not confirmed the sign-up code. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserNotConfirmedException extends AmazonCognitoIdentityProviderException {

    public UserNotConfirmedException(String message) {
        super(message);
    }
}

/* Stand-in for the AWS SDK's UserNotFoundException: no user of that name. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserNotFoundException extends AmazonCognitoIdentityProviderException {

    public UserNotFoundException(String message) {
        super(message);
    }
}

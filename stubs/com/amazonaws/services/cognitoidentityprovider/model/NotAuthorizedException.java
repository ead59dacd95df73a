/* Stand-in for the AWS SDK's NotAuthorizedException: the password is wrong or the user is not signed in. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class NotAuthorizedException extends AmazonCognitoIdentityProviderException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}

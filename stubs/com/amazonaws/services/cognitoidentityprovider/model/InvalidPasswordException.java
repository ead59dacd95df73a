/* Stand-in for the AWS SDK's InvalidPasswordException: the password does not meet the pool's policy. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class InvalidPasswordException extends AmazonCognitoIdentityProviderException {

    public InvalidPasswordException(String message) {
        super(message);
    }
}

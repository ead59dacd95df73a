/* Stand-in for the AWS SDK's InvalidParameterException: a parameter is missing or wrong. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class InvalidParameterException extends AmazonCognitoIdentityProviderException {

    public InvalidParameterException(String message) {
        super(message);
    }
}

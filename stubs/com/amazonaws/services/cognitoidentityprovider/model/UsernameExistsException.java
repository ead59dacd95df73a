/* Stand-in for the AWS SDK's UsernameExistsException: a confirmed user of that name exists. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class UsernameExistsException extends AmazonCognitoIdentityProviderException {

    public UsernameExistsException(String message) {
        super(message);
    }
}

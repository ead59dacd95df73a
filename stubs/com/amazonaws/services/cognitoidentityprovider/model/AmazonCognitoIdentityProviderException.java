/* Stand-in for the AWS SDK's AmazonCognitoIdentityProviderException: an error answered by the
 * user pool stand-in; the error code is the class name without "Exception". */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class AmazonCognitoIdentityProviderException extends AmazonServiceException {

    public AmazonCognitoIdentityProviderException(String message) {
        super(message);
        setServiceName("AmazonCognitoIdentityProvider");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
        setErrorCode(getClass().getSimpleName().replace("Exception", ""));
    }
}

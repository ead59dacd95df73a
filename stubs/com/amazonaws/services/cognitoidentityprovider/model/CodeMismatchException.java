/* Stand-in for the AWS SDK's CodeMismatchException: the code is not the one sent. */
package com.amazonaws.services.cognitoidentityprovider.model;

public class CodeMismatchException extends AmazonCognitoIdentityProviderException {

    public CodeMismatchException(String message) {
        super(message);
    }
}

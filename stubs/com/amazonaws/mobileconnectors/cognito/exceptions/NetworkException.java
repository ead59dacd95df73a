/* Stand-in for the AWS SDK's Cognito NetworkException: the service could not be reached. */
package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

public class NetworkException extends AmazonClientException {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}

/* Stand-in for the AWS IoT SDK's InvalidRequestException: a shadow update that is not valid JSON
 * or has no state. */
package com.amazonaws.services.iotdata.model;

import com.amazonaws.AmazonServiceException;

public class InvalidRequestException extends AmazonServiceException {

    public InvalidRequestException(String message) {
        super(message);
        setServiceName("AWSIotData");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
        setErrorCode("InvalidRequestException");
    }
}

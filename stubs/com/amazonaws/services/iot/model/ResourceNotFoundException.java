/* Stand-in for the AWS IoT SDK's iot ResourceNotFoundException: no thing of that name. */
package com.amazonaws.services.iot.model;

import com.amazonaws.AmazonServiceException;

public class ResourceNotFoundException extends AmazonServiceException {

    public ResourceNotFoundException(String message) {
        super(message);
        setServiceName("AWSIot");
        setStatusCode(404);
        setErrorType(ErrorType.Client);
        setErrorCode("ResourceNotFoundException");
    }
}

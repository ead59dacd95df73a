/* Stand-in for the AWS IoT SDK's iotdata ResourceNotFoundException: no shadow for that thing. */
package com.amazonaws.services.iotdata.model;

import com.amazonaws.AmazonServiceException;

public class ResourceNotFoundException extends AmazonServiceException {

    public ResourceNotFoundException(String message) {
        super(message);
        setServiceName("AWSIotData");
        setStatusCode(404);
        setErrorType(ErrorType.Client);
        setErrorCode("ResourceNotFoundException");
    }
}

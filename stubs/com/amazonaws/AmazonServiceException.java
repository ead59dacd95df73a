/* Stand-in for the AWS SDK's AmazonServiceException: an error answered by a (stand-in) service. */
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {

    public enum ErrorType {
        Client, Service, Unknown
    }

    private String errorCode;
    private String errorMessage;
    private String requestId;
    private String serviceName;
    private int statusCode;
    private ErrorType errorType = ErrorType.Unknown;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public AmazonServiceException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    @Override
    public String getMessage() {
        // Same shape as the SDK: the message, then the service details in brackets.
        return errorMessage + " (Service: " + serviceName + "; Status Code: " + statusCode
                + "; Error Code: " + errorCode + "; Request ID: " + requestId + ")";
    }
}

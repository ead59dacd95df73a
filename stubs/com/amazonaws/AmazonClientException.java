/* Stand-in for the AWS SDK's AmazonClientException: an error on the client side (no network here). */
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public AmazonClientException(Throwable cause) {
        super(cause);
    }

    public boolean isRetryable() {
        return true;
    }
}

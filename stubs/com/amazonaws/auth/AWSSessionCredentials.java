/* Stand-in for the AWS SDK's AWSSessionCredentials: credentials with a session token. */
package com.amazonaws.auth;

public interface AWSSessionCredentials extends AWSCredentials {

    String getSessionToken();
}

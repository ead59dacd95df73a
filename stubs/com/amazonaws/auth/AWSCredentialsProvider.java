/* Stand-in for the AWS SDK's AWSCredentialsProvider: hands out (and refreshes) credentials. */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {

    AWSCredentials getCredentials();

    void refresh();
}

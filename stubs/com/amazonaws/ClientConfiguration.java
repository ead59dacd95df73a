/* Stand-in for the AWS SDK's ClientConfiguration: timeouts and retries a client is built with
 * (a(int) and e(int) are the short names the app calls). */
package com.amazonaws;

public class ClientConfiguration {

    public static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_MAX_RETRIES = -1;

    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
    private int maxErrorRetry = DEFAULT_MAX_RETRIES;
    private String userAgent = "aws-sdk-android";

    public ClientConfiguration() {
    }

    public ClientConfiguration(ClientConfiguration other) {
        this.connectionTimeout = other.connectionTimeout;
        this.socketTimeout = other.socketTimeout;
        this.maxErrorRetry = other.maxErrorRetry;
        this.userAgent = other.userAgent;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Short name of setConnectionTimeout. */
    public void a(int connectionTimeout) {
        setConnectionTimeout(connectionTimeout);
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /** Short name of setSocketTimeout. */
    public void e(int socketTimeout) {
        setSocketTimeout(socketTimeout);
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}

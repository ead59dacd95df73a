/* Stand-in for the AWS SDK's ClientConfiguration: timeouts and retries a client is built with. */
package com.amazonaws;

public class ClientConfiguration {

    public static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_MAX_RETRIES = -1;

    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
    private int maxErrorRetry = DEFAULT_MAX_RETRIES;
    /**
     * This stub defaults the user agent to this fixed string, while the SDK builds its default
     * from its version and platform details.
     */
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

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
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

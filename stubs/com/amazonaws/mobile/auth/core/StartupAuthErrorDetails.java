/* Stand-in for the AWS Mobile Auth StartupAuthErrorDetails. */
package com.amazonaws.mobile.auth.core;

import com.amazonaws.mobile.auth.core.signin.AuthException;

public class StartupAuthErrorDetails {

    private final AuthException providerRefreshException;
    private final Exception unauthenticatedErrorException;

    StartupAuthErrorDetails(AuthException providerRefreshException, Exception unauthenticatedErrorException) {
        this.providerRefreshException = providerRefreshException;
        this.unauthenticatedErrorException = unauthenticatedErrorException;
    }

    public boolean didErrorOccurRefreshingProvider() {
        return providerRefreshException != null;
    }

    public AuthException getProviderRefreshException() {
        return providerRefreshException;
    }

    public boolean didErrorOccurObtainingIdentityId() {
        return unauthenticatedErrorException != null;
    }

    public Exception getUnauthenticatedErrorException() {
        return unauthenticatedErrorException;
    }
}

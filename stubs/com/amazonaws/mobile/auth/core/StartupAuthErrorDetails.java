/* Stand-in for the AWS Mobile Auth StartupAuthErrorDetails (b() = didErrorOccurRefreshingProvider,
 * c() = getProviderRefreshException). */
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

    /** Short name of didErrorOccurRefreshingProvider. */
    public boolean b() {
        return didErrorOccurRefreshingProvider();
    }

    public AuthException getProviderRefreshException() {
        return providerRefreshException;
    }

    /** Short name of getProviderRefreshException. */
    public AuthException c() {
        return providerRefreshException;
    }

    public boolean didErrorOccurObtainingIdentityId() {
        return unauthenticatedErrorException != null;
    }

    public Exception getUnauthenticatedErrorException() {
        return unauthenticatedErrorException;
    }
}

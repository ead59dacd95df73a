/* Stand-in for the AWS Mobile Auth AuthException: a provider's sign-in or refresh error. */
package com.amazonaws.mobile.auth.core.signin;

import com.amazonaws.mobile.auth.core.IdentityProvider;

public class AuthException extends Exception {

    protected final IdentityProvider provider;

    public AuthException(IdentityProvider provider, Exception ex) {
        super(ex);
        this.provider = provider;
    }

    public AuthException(Exception ex) {
        this(null, ex);
    }

    public IdentityProvider getProvider() {
        return provider;
    }
}

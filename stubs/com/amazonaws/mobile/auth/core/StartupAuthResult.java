/* Stand-in for the AWS Mobile Auth StartupAuthResult. */
package com.amazonaws.mobile.auth.core;

public class StartupAuthResult {

    private final IdentityManager identityManager;
    private final StartupAuthErrorDetails errors;

    StartupAuthResult(IdentityManager identityManager, StartupAuthErrorDetails startupAuthErrorDetails) {
        this.identityManager = identityManager;
        this.errors = startupAuthErrorDetails;
    }

    public boolean isUserSignedIn() {
        return identityManager.isUserSignedIn();
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public StartupAuthErrorDetails getErrorDetails() {
        return errors;
    }
}

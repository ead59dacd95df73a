/* Stand-in for the AWS Mobile Auth StartupAuthResult (a() = getErrorDetails,
 * b() = getIdentityManager, e() = isUserSignedIn). */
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

    /** Short name of isUserSignedIn. */
    public boolean e() {
        return isUserSignedIn();
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    /** Short name of getIdentityManager. */
    public IdentityManager b() {
        return identityManager;
    }

    public StartupAuthErrorDetails getErrorDetails() {
        return errors;
    }

    /** Short name of getErrorDetails. */
    public StartupAuthErrorDetails a() {
        return errors;
    }
}

/* Stand-in for the AWS SDK's AuthenticationContinuation: the caller hands in the sign-in details
 * (a(..) = setAuthenticationDetails) and lets the sign-in go on (b() = continueTask). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public class AuthenticationContinuation {

    private final CognitoUser user;
    private final AuthenticationHandler callback;
    private final boolean runInBackground;
    private AuthenticationDetails authenticationDetails;

    public AuthenticationContinuation(CognitoUser user, boolean runInBackground, AuthenticationHandler callback) {
        this.user = user;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    /** Short name of setAuthenticationDetails. */
    public void a(AuthenticationDetails authenticationDetails) {
        setAuthenticationDetails(authenticationDetails);
    }

    public void continueTask() {
        user.authenticate(authenticationDetails, callback, runInBackground);
    }

    /** Short name of continueTask. */
    public void b() {
        continueTask();
    }
}

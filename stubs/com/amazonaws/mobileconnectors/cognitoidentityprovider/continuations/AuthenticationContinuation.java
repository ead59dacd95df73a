/* Stand-in for the AWS SDK's AuthenticationContinuation: the caller hands in the sign-in details
 * (setAuthenticationDetails) and lets the sign-in go on (continueTask). */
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

    public void continueTask() {
        user.authenticate(authenticationDetails, callback, runInBackground);
    }
}

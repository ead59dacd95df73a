/* Stand-in for the AWS SDK's ForgotPasswordContinuation: takes the new password (setPassword) and the
 * reset code (setVerificationCode), then confirms them with the user pool (continueTask). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

public class ForgotPasswordContinuation {

    private final CognitoUser user;
    private final CognitoUserCodeDeliveryDetails parameters;
    private final ForgotPasswordHandler callback;
    private String password;
    private String verificationCode;

    public ForgotPasswordContinuation(CognitoUser user, CognitoUserCodeDeliveryDetails parameters,
                                      ForgotPasswordHandler callback) {
        this.user = user;
        this.parameters = parameters;
        this.callback = callback;
    }

    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void continueTask() {
        // This stub always confirms in the background, while the SDK's continuation is built for
        // either a background or a current-thread call and confirms accordingly.
        user.confirmPasswordInBackground(verificationCode, password, callback);
    }
}

/* Stand-in for the AWS SDK's ForgotPasswordContinuation: takes the new password (a(..)) and the
 * reset code (b(String)), then confirms them with the user pool (b() = continueTask). */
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

    /** Short name of setPassword. */
    public void a(String password) {
        setPassword(password);
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /** Short name of setVerificationCode. */
    public void b(String verificationCode) {
        setVerificationCode(verificationCode);
    }

    public void continueTask() {
        user.confirmPasswordInBackground(verificationCode, password, callback);
    }

    /** Short name of continueTask. */
    public void b() {
        continueTask();
    }
}

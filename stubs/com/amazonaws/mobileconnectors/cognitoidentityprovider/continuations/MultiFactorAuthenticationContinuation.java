/* Stand-in for the AWS SDK's MultiFactorAuthenticationContinuation. The stand-in user pool has no
 * MFA, so it never asks for one; the continuation only carries the code to whoever created it. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {

    /** What to do with the entered code. */
    public interface CodeReceiver {
        void onCode(String mfaCode);
    }

    private final CodeReceiver receiver;
    private String mfaCode;

    public MultiFactorAuthenticationContinuation(CodeReceiver receiver) {
        this.receiver = receiver;
    }

    public void setMfaCode(String mfaCode) {
        this.mfaCode = mfaCode;
    }

    public void continueTask() {
        receiver.onCode(mfaCode);
    }
}

/* Stand-in for the AWS SDK's ChallengeContinuation. The stand-in user pool issues no custom
 * challenges, so it never builds one; the type is here for the handler interface. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class ChallengeContinuation {

    private final String challengeName;

    public ChallengeContinuation(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getChallengeName() {
        return challengeName;
    }
}

/* Stand-in for the AWS SDK's CognitoIdToken (see CognitoUserToken). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoIdToken extends CognitoUserToken {

    public CognitoIdToken(String token) {
        super(token);
    }
}

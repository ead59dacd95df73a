/* Stand-in for the AWS SDK's CognitoRefreshToken (see CognitoUserToken). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoRefreshToken extends CognitoUserToken {

    public CognitoRefreshToken(String token) {
        super(token);
    }
}

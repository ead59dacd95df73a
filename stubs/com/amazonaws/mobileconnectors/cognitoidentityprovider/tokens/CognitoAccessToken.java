/* Stand-in for the AWS SDK's CognitoAccessToken (see CognitoUserToken). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoAccessToken extends CognitoUserToken {

    public CognitoAccessToken(String token) {
        super(token);
    }
}

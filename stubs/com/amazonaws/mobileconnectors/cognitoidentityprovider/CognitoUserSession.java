/* Stand-in for the AWS SDK's CognitoUserSession: the id, access and refresh tokens of a signed-in
 * user. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

public class CognitoUserSession {

    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;

    public CognitoUserSession(CognitoIdToken idToken, CognitoAccessToken accessToken, CognitoRefreshToken refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return accessToken == null ? null : accessToken.getPayload().optString("username", null);
    }

    /** True while the id and access tokens have not expired. */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        return idToken != null && accessToken != null
                && idToken.getExpiration().getTime() > now && accessToken.getExpiration().getTime() > now;
    }
}

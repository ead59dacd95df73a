/* Stand-in for the AWS SDK's Cognito user pool token: a JWT string; the stand-in pool makes them
 * with a JSON payload holding "sub" and "exp" (seconds). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public class CognitoUserToken {

    private final String token;

    public CognitoUserToken(String token) {
        this.token = token;
    }

    public String getJWTToken() {
        return token;
    }

    /** The payload of the JWT, empty when the token is none. */
    public JSONObject getPayload() {
        try {
            String[] parts = token.split("\\.");
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public Date getExpiration() {
        return new Date(getPayload().optLong("exp") * 1000L);
    }

    @Override
    public String toString() {
        return token;
    }
}

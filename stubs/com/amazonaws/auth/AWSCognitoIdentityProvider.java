/* Stand-in for the AWS SDK's AWSCognitoIdentityProvider: the source of a Cognito identity id and its logins. */
package com.amazonaws.auth;

import java.util.Map;

public interface AWSCognitoIdentityProvider {

    String getIdentityId();

    String getToken();

    String refresh();

    String getIdentityPoolId();

    boolean isAuthenticated();

    Map<String, String> getLogins();

    void setLogins(Map<String, String> logins);

    void identityChanged(String newIdentityId);
}

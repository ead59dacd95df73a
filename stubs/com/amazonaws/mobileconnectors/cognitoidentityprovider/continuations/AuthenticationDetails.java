/* Stand-in for the AWS SDK's AuthenticationDetails: user name and password for a sign-in. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {

    private final String userId;
    private final String password;
    private final Map<String, String> validationData;

    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
        this.validationData = validationData;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public Map<String, String> getValidationData() {
        return validationData;
    }
}

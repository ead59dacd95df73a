/* Stand-in for the AWS SDK's CognitoUserAttributes: user attributes given at sign-up. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> userAttributes = new HashMap<String, String>();

    public void addAttribute(String attributeName, String attributeValue) {
        userAttributes.put(attributeName, attributeValue);
    }

    public Map<String, String> getAttributes() {
        return userAttributes;
    }
}

/* Stand-in for the AWS Mobile Auth IdentityProvider: a sign-in provider as IdentityManager sees it. */
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public interface IdentityProvider {

    void initialize(Context context, AWSConfiguration configuration);

    String getDisplayName();

    /** The key of this provider's token in the Cognito identity logins map. */
    String getCognitoLoginKey();

    boolean refreshUserSignInState();

    String getToken();

    String refreshToken();

    void signOut();
}

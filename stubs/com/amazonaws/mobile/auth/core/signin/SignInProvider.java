/* Stand-in for the AWS Mobile Auth SignInProvider: an IdentityProvider with its own sign-in button
 * and activity results. */
package com.amazonaws.mobile.auth.core.signin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amazonaws.mobile.auth.core.IdentityProvider;

public interface SignInProvider extends IdentityProvider {

    boolean isRequestCodeOurs(int requestCode);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    View.OnClickListener initializeSignInButton(Activity signInActivity, View buttonView,
                                                SignInProviderResultHandler providerResultsHandler);
}

/* Stand-in for the AWS Mobile Auth DefaultSignInResultHandler: logs a provider's cancel or error. */
package com.amazonaws.mobile.auth.core;

import android.app.Activity;
import android.util.Log;

public abstract class DefaultSignInResultHandler implements SignInResultHandler {

    private static final String LOG_TAG = DefaultSignInResultHandler.class.getSimpleName();

    @Override
    public void onIntermediateProviderCancel(Activity callingActivity, IdentityProvider provider) {
        Log.d(LOG_TAG, String.format("%s Sign-In flow is canceled", provider.getDisplayName()));
    }

    @Override
    public void onIntermediateProviderError(Activity callingActivity, IdentityProvider provider, Exception ex) {
        Log.e(LOG_TAG, String.format("%s Sign-In failed: %s", provider.getDisplayName(), ex.getMessage()), ex);
    }
}

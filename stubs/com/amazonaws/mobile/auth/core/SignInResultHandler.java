/* Stand-in for the AWS Mobile Auth SignInResultHandler: what the app does after a sign-in. */
package com.amazonaws.mobile.auth.core;

import android.app.Activity;

public interface SignInResultHandler {

    void onSuccess(Activity callingActivity, IdentityProvider provider);

    void onIntermediateProviderCancel(Activity callingActivity, IdentityProvider provider);

    void onIntermediateProviderError(Activity callingActivity, IdentityProvider provider, Exception ex);

    /** @return true if the sign-in activity may go back. */
    boolean onCancel(Activity callingActivity);
}

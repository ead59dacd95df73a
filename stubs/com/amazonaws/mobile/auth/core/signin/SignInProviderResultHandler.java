/* Stand-in for the AWS Mobile Auth SignInProviderResultHandler: a provider's sign-in outcome. */
package com.amazonaws.mobile.auth.core.signin;

import com.amazonaws.mobile.auth.core.IdentityProvider;

public interface SignInProviderResultHandler {

    void onSuccess(IdentityProvider provider);

    void onCancel(IdentityProvider provider);

    void onError(IdentityProvider provider, Exception ex);
}

/* Stand-in for the AWS Mobile Auth SignInManager: builds the sign-in providers IdentityManager names,
 * wires their buttons and activity results, and federates a provider's sign-in with IdentityManager. */
package com.amazonaws.mobile.auth.core.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.auth.core.SignInResultHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignInManager {

    private static final String LOG_TAG = SignInManager.class.getSimpleName();

    private static SignInManager singleton;

    private final Map<Class<? extends SignInProvider>, SignInProvider> signInProviders =
            new LinkedHashMap<Class<? extends SignInProvider>, SignInProvider>();
    private SignInResultHandler signInResultHandler;
    private SignInProviderResultHandler providerResultsHandler;
    private Activity signInActivity;

    /** Hands a provider's outcome to the activity, after federating a success with IdentityManager. */
    private final SignInProviderResultHandler resultsAdapter = new SignInProviderResultHandler() {
        @Override
        public void onSuccess(IdentityProvider provider) {
            try {
                IdentityManager.getDefaultIdentityManager().federateWithProvider(provider);
            } catch (Exception e) {
                onError(provider, e);
                return;
            }
            if (providerResultsHandler != null) {
                providerResultsHandler.onSuccess(provider);
            }
        }

        @Override
        public void onCancel(IdentityProvider provider) {
            if (providerResultsHandler != null) {
                providerResultsHandler.onCancel(provider);
            }
        }

        @Override
        public void onError(IdentityProvider provider, Exception ex) {
            if (providerResultsHandler != null) {
                providerResultsHandler.onError(provider, ex);
            }
        }
    };

    private SignInManager(Context context) {
        IdentityManager identityManager = IdentityManager.getDefaultIdentityManager();
        for (Class<? extends SignInProvider> providerClass : identityManager.getSignInProviderClasses()) {
            try {
                SignInProvider provider = providerClass.getDeclaredConstructor().newInstance();
                signInProviders.put(providerClass, provider);
                provider.initialize(context.getApplicationContext(), identityManager.getConfiguration());
            } catch (Exception e) {
                // A provider without its configuration stays listed but cannot reach its service.
                Log.e(LOG_TAG, "Cannot initialize the sign-in provider " + providerClass.getSimpleName(), e);
            }
        }
    }

    public static synchronized SignInManager getInstance(Context context) {
        if (singleton == null) {
            singleton = new SignInManager(context);
        }
        return singleton;
    }

    public static synchronized SignInManager getInstance() {
        return singleton;
    }

    public static synchronized void dispose() {
        singleton = null;
    }

    /** The provider that is still signed in on this device, or null. */
    public SignInProvider getPreviouslySignedInProvider() {
        for (SignInProvider provider : signInProviders.values()) {
            try {
                if (provider.refreshUserSignInState()) {
                    return provider;
                }
            } catch (RuntimeException e) {
                Log.w(LOG_TAG, "Cannot refresh the sign-in state of " + provider.getDisplayName(), e);
            }
        }
        return null;
    }

    public void setResultHandler(SignInResultHandler signInResultHandler) {
        this.signInResultHandler = signInResultHandler;
    }

    public SignInResultHandler getResultHandler() {
        return signInResultHandler;
    }

    public void setProviderResultsHandler(Activity activity, SignInProviderResultHandler providerResultsHandler) {
        this.signInActivity = activity;
        this.providerResultsHandler = providerResultsHandler;
    }

    /** Lets the provider of that class wire its sign-in button in the sign-in activity. */
    public View.OnClickListener initializeSignInButton(Class<? extends SignInProvider> providerClass, View buttonView) {
        SignInProvider provider = signInProviders.get(providerClass);
        if (provider == null) {
            return null;
        }
        return provider.initializeSignInButton(signInActivity, buttonView, resultsAdapter);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (SignInProvider provider : signInProviders.values()) {
            if (provider.isRequestCodeOurs(requestCode)) {
                provider.handleActivityResult(requestCode, resultCode, data);
                return true;
            }
        }
        return false;
    }

    /** The providers here ask for no permissions, so no result is theirs. */
    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This stub ignores the result, while the SDK's manager passes it on to a provider that
        // handles permissions when that provider owns the request code.
        return false;
    }
}

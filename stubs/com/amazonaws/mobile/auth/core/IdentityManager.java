/* Stand-in for the AWS Mobile Auth IdentityManager: keeps the Cognito identity (credentials provider
 * from the configuration's CredentialsProvider.CognitoIdentity section) and the signed-in provider;
 * no network. */
package com.amazonaws.mobile.auth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.signin.AuthException;
import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.amazonaws.mobile.auth.core.signin.SignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Regions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityManager {

    private static final String LOG_TAG = IdentityManager.class.getSimpleName();

    private static IdentityManager defaultIdentityManager;

    private final AWSConfiguration awsConfiguration;
    /** Null when there is no configuration. */
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final List<Class<? extends SignInProvider>> signInProviderClasses = new ArrayList<Class<? extends SignInProvider>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile IdentityProvider currentIdentityProvider;
    private Runnable pendingStartupResult;

    public IdentityManager(Context context, AWSConfiguration awsConfiguration) {
        this.awsConfiguration = awsConfiguration;
        this.credentialsProvider = awsConfiguration == null ? null : createCredentialsProvider(context, awsConfiguration);
    }

    private static CognitoCachingCredentialsProvider createCredentialsProvider(Context context, AWSConfiguration configuration) {
        try {
            JSONObject identity = configuration.optJsonObject("CredentialsProvider")
                    .getJSONObject("CognitoIdentity").getJSONObject(configuration.getConfiguration());
            return new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                    identity.getString("PoolId"), Regions.fromName(identity.getString("Region")));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot find the CognitoIdentity PoolId and Region in the configuration.", e);
        }
    }

    public static IdentityManager getDefaultIdentityManager() {
        return defaultIdentityManager;
    }

    public static void setDefaultIdentityManager(IdentityManager identityManager) {
        defaultIdentityManager = identityManager;
    }

    public AWSConfiguration getConfiguration() {
        return awsConfiguration;
    }

    public CognitoCachingCredentialsProvider getUnderlyingProvider() {
        return credentialsProvider;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public void addSignInProvider(Class<? extends SignInProvider> providerClass) {
        if (!signInProviderClasses.contains(providerClass)) {
            signInProviderClasses.add(providerClass);
        }
    }

    public Collection<Class<? extends SignInProvider>> getSignInProviderClasses() {
        return signInProviderClasses;
    }

    public IdentityProvider getCurrentIdentityProvider() {
        return currentIdentityProvider;
    }

    public boolean isUserSignedIn() {
        return currentIdentityProvider != null;
    }

    public String getCachedUserID() {
        return credentialsProvider == null ? null : credentialsProvider.getCachedIdentityId();
    }

    /** Puts the provider's token into the Cognito logins and makes it the signed-in provider. */
    public void federateWithProvider(IdentityProvider provider) {
        if (credentialsProvider != null) {
            Map<String, String> logins = new HashMap<String, String>();
            logins.put(provider.getCognitoLoginKey(), provider.getToken());
            credentialsProvider.setLogins(logins);
            Log.d(LOG_TAG, "Signed in with " + provider.getDisplayName() + ", identity " + credentialsProvider.getIdentityId());
        }
        currentIdentityProvider = provider;
    }

    /**
     * Signs in again with the provider that is still signed in on this device, if any; the result
     * comes to the handler on the main thread.
     */
    public void resumeSession(Activity callingActivity, final StartupAuthResultHandler startupAuthResultHandler) {
        // The SDK resumes the session on a background thread, while here the provider check and
        // the federation run on the calling thread and only the result is posted.
        AuthException refreshError = null;
        Exception identityError = null;
        SignInProvider provider = SignInManager.getInstance(callingActivity).getPreviouslySignedInProvider();
        if (provider != null) {
            try {
                federateWithProvider(provider);
            } catch (Exception e) {
                refreshError = new AuthException(provider, e);
            }
        } else if (credentialsProvider != null) {
            try {
                credentialsProvider.getIdentityId();
            } catch (Exception e) {
                identityError = e;
            }
        }
        final StartupAuthResult result = new StartupAuthResult(this, new StartupAuthErrorDetails(refreshError, identityError));
        pendingStartupResult = () -> {
            pendingStartupResult = null;
            startupAuthResultHandler.onComplete(result);
        };
        mainHandler.post(pendingStartupResult);
    }

    /** Drops a resumeSession result that has not been handed over yet. */
    public void expireSignInTimeout() {
        if (pendingStartupResult != null) {
            mainHandler.removeCallbacks(pendingStartupResult);
            pendingStartupResult = null;
        }
    }

    /** Readies the sign-in: the handler is told once a provider has signed in. */
    public void setUpToAuthenticate(Context context, SignInResultHandler signInResultHandler) {
        SignInManager.getInstance(context).setResultHandler(signInResultHandler);
    }

    public void signOut() {
        IdentityProvider provider = currentIdentityProvider;
        currentIdentityProvider = null;
        if (provider != null) {
            provider.signOut();
        }
        if (credentialsProvider != null) {
            credentialsProvider.clear();
        }
    }
}

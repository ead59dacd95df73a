/* Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: session credentials for a Cognito
 * identity, made up here without network; a guest identity id is cached in the SharedPreferences
 * "CognitoIdentityProviderCache" (key "<pool id>.identityId"). */
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Regions;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private static final String PREFS_NAME = "CognitoIdentityProviderCache";
    private static final long CREDENTIALS_DURATION = 60 * 60 * 1000L;

    private final SharedPreferences prefs;
    private final AWSCognitoIdentityProvider identityProvider;
    private final Regions region;
    private final ClientConfiguration clientConfiguration;
    private AWSSessionCredentials sessionCredentials;
    private long sessionCredentialsExpiration;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        // The SDK's default identity provider gets the id from the Cognito identity service, while
        // this one makes it locally through its base class.
        this(context, new AWSAbstractCognitoIdentityProvider(null, identityPoolId, region) {
            @Override
            public String getProviderName() {
                return "cognito-identity.amazonaws.com";
            }
        }, region, new ClientConfiguration());
    }

    public CognitoCachingCredentialsProvider(Context context, AWSCognitoIdentityProvider provider, Regions region) {
        this(context, provider, region, new ClientConfiguration());
    }

    public CognitoCachingCredentialsProvider(Context context, AWSCognitoIdentityProvider provider, Regions region,
                                             ClientConfiguration clientConfiguration) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.identityProvider = provider;
        this.region = region;
        this.clientConfiguration = clientConfiguration;
        String cached = getCachedIdentityId();
        // A guest keeps the identity cached for the pool; an identity already given is kept.
        if (cached != null && !provider.isAuthenticated() && !(provider instanceof AWSAbstractCognitoIdentityProvider
                && ((AWSAbstractCognitoIdentityProvider) provider).hasIdentityId())) {
            provider.identityChanged(cached);
        }
    }

    public String getIdentityId() {
        String identityId = identityProvider.getIdentityId();
        if (!identityProvider.isAuthenticated()) {
            prefs.edit().putString(identityKey(), identityId).apply();
        }
        return identityId;
    }

    public String getCachedIdentityId() {
        return prefs.getString(identityKey(), null);
    }

    public String getIdentityPoolId() {
        return identityProvider.getIdentityPoolId();
    }

    public AWSCognitoIdentityProvider getIdentityProvider() {
        return identityProvider;
    }

    public Regions getRegion() {
        return region;
    }

    public Map<String, String> getLogins() {
        return identityProvider.getLogins();
    }

    /** New logins: the identity is looked up again for them and the credentials are dropped. */
    public void setLogins(Map<String, String> logins) {
        identityProvider.setLogins(logins);
        identityProvider.identityChanged(null);
        clearCredentials();
    }

    @Override
    public synchronized AWSSessionCredentials getCredentials() {
        // Credentials are renewed only once they have expired and are kept only in memory, while
        // the SDK renews them some minutes before expiry and also saves them in SharedPreferences.
        if (sessionCredentials == null || System.currentTimeMillis() >= sessionCredentialsExpiration) {
            if (identityProvider.getIdentityPoolId() == null) {
                throw new AmazonClientException("No identity pool id: cannot get credentials");
            }
            identityProvider.refresh();
            String identityId = getIdentityId();
            // GetCredentialsForIdentity of the stand-in: keys derived from the identity and the time.
            String seed = identityId + "|" + System.currentTimeMillis();
            String hex = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            sessionCredentials = new BasicSessionCredentials("ASIA" + hex.substring(0, 16).toUpperCase(),
                    hex + hex.substring(0, 8), "session-" + hex);
            sessionCredentialsExpiration = System.currentTimeMillis() + CREDENTIALS_DURATION;
        }
        return sessionCredentials;
    }

    @Override
    public synchronized void refresh() {
        clearCredentials();
        getCredentials();
    }

    public synchronized void clearCredentials() {
        sessionCredentials = null;
        sessionCredentialsExpiration = 0;
    }

    /** Forgets credentials and the cached identity id (sign-out). */
    public void clear() {
        clearCredentials();
        identityProvider.setLogins(null);
        identityProvider.identityChanged(null);
        prefs.edit().remove(identityKey()).apply();
    }

    private String identityKey() {
        return identityProvider.getIdentityPoolId() + ".identityId";
    }
}

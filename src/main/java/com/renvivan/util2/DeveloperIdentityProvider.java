package com.renvivan.util2;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;

/**
 * Developer-authenticated Cognito identity: the provider name, identity id and login token come
 * from the app's own login server (IdentityInfo), not from a Cognito sign-in.
 */
public class DeveloperIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private String providerName;

    public DeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }

    public void setCredentials(String providerName, String identityId, String token) {
        this.providerName = providerName;
        update(identityId, token);
    }

    @Override
    public String getProviderName() {
        return providerName;
    }
}

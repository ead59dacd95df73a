/* Stand-in for the AWS SDK's AWSAbstractCognitoDeveloperIdentityProvider: an identity provider whose
 * identity id and token come from the developer's own backend (set by the subclass). */
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public abstract class AWSAbstractCognitoDeveloperIdentityProvider extends AWSAbstractCognitoIdentityProvider {

    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }

    /** Sets identity id and token at once, as a developer backend answers them. */
    protected void update(String identityId, String token) {
        identityChanged(identityId);
        this.token = token;
    }
}

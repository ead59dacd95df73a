/* Stand-in for the AWS SDK's CognitoSyncManager: the app only builds it (no dataset is opened),
 * so it just holds the region and the credentials of the identity; no sync service here. */
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

public class CognitoSyncManager {

    private final Context context;
    private final Regions region;
    private final CognitoCachingCredentialsProvider provider;

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        this.context = context.getApplicationContext();
        this.region = region;
        this.provider = provider;
    }

    public String getIdentityId() {
        return provider.getIdentityId();
    }
}

/*
 * Extends the Cognito caching credentials provider so that a failure to get credentials never
 * reaches the caller. getCredentials catches any exception, starts a background re-login through
 * refreshIdentityToken, and returns empty session credentials for that call. When the re-login
 * succeeds, the new identity info is saved and CloudClient is rebuilt, so only calls made after
 * the refresh finishes can benefit from it.
 */
package com.renvivan.util2;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.api.ServerApi2;

public class CognitoCredentialsProvider extends CognitoCachingCredentialsProvider {

    public CognitoCredentialsProvider(Context context, AWSCognitoIdentityProvider identityProvider, Regions region, ClientConfiguration clientConfiguration) {
        super(context, identityProvider, region, clientConfiguration);
    }


    private static void refreshIdentityToken() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("---------------------，","Runnable获取token");
                // This runs on a TaskExecutor thread rather than the caller's thread. It logs in
                // again with the stored phone and password, and a status of "1", compared without
                // regard to case, counts as success.
                ResponseBean<IdentityInfo> responseBean = (new ServerApi2()).loginWithPassword(Endpoints.baseUrl, PlaceManager.getDisplayPhone(), PlaceManager.getPassword());
                if (responseBean.getStatus().equalsIgnoreCase("1")) {
                    IdentityInfo tmpIdentity = responseBean.getObject();
                    // The order matters. The old client is released first, the new identity is
                    // saved next, and only then is CloudClient.getInstance called, so the instance
                    // is created after the new identity is stored.
                    CloudClient.release(false);
                    SharedPrefs.getInstance().saveIdentityInfo(tmpIdentity);
                    CloudClient.getInstance();
                }
            }
        });

    }

    @Override
    public AWSSessionCredentials getCredentials() {
        try {
            return super.getCredentials();
        } catch (final Exception e) {
            e.printStackTrace();
            refreshIdentityToken();
            // This returns at once without waiting for the refresh. Each failed call schedules
            // another refresh, so repeated failures start repeated logins.
            return new BasicSessionCredentials("", "", "") {
            };
        }
    }

}

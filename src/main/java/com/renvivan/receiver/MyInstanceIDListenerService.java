package com.renvivan.receiver;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated token again through the registration service.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}

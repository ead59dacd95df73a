/*
 * Obtains a GCM registration token in the background, reports it, and subscribes it to a fixed
 * topic list. Each start intent runs onHandleIntent on the IntentService worker thread. It fetches
 * the token for the configured sender id, passes it to saveToken, subscribes it to every entry of
 * TOPICS, and then records success or failure under SENT_TOKEN_TO_SERVER in the default shared
 * preferences. A REGISTRATION_COMPLETE local broadcast is sent whether or not the attempt
 * succeeded.
 */
package com.renvivan.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.util2.LogUtil;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each name here becomes "/topics/<name>" in subscribeTopics.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * The token is handed on through Application.trackEvent; nothing is stored by this method.
     */
    private void saveToken(String token) {
        Application.trackEvent(token);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks until the token arrives. That is acceptable here because
            // IntentService runs this method off the main thread.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            LogUtil.warn(TAG, "GCM Registration Token received");

            // save token.
            saveToken(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Remember that registration succeeded.
            sharedPreferences.edit().putBoolean(RegistrationBroadcastKeys.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            // Any exception from getToken, saveToken or a topic subscription lands here. The flag
            // is therefore true only when every step finished.
            LogUtil.debug(TAG, "Failed to complete token refresh", e);
            // Remember that registration failed.
            sharedPreferences.edit().putBoolean(RegistrationBroadcastKeys.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify listeners that registration has finished.
        Intent registrationComplete = new Intent(RegistrationBroadcastKeys.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // There is one subscribe call per topic. An IOException on any of them skips the
            // remaining topics and propagates to onHandleIntent.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}

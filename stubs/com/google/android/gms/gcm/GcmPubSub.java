/* Stand-in for Play services' GcmPubSub: topic subscriptions are kept on the device and logged. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;
    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getSharedPreferences("gcm_pubsub_standin", Context.MODE_PRIVATE);
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The library's subscribe makes a blocking request to the GCM servers and can fail with
     * IOException when the network fails; this one only writes local preferences.
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = new HashSet<>(prefs.getStringSet(registrationToken, new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet(registrationToken, topics).apply();
        Log.i("GcmPubSub", "subscribed " + registrationToken + " to " + topic);
    }
}

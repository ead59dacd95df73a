/* Stand-in for Play services' InstanceID: tokens are generated and kept on the device (one per
   sender and scope) and logged; nothing goes over the network. */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("gms_iid_standin", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The library's getToken makes a blocking network request; this one returns at once, with the
     * same token for a sender and scope until app data is cleared.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + scope;
            prefs.edit().putString(key, token).apply();
        }
        Log.i("InstanceID", "token for " + key + ": " + token);
        return token;
    }
}

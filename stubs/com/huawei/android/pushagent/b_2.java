/* Stand-in for the Huawei push agent (obfuscated name): c(Context) requests a push token, here one
   generated and kept on the device and logged. */
package com.huawei.android.pushagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class b_2 {

    /** Requests the push token. */
    public static void c(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hwpush_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Log.i("HuaweiPush", "token " + token);
    }
}

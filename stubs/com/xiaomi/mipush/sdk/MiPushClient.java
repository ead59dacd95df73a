/* Stand-in for the MiPush SDK client: registration keeps a device token on the device and logs it;
   nothing goes over the network and no notification is ever posted. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import vendor.push.common.utils.logger.PushLog;

public class MiPushClient {

    private static final String PREFS = "mipush_standin";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("regId_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId_" + appId, regId).apply();
        }
        PushLog.info("MiPush registered, app " + appId + ", regId " + regId);
    }

    /** Clears the push notifications this client posted (it posts none). */
    public static void clearNotification(Context context) {
        PushLog.info("MiPush notifications cleared");
    }

    /** Resets the client's notification state before it is set up again. */
    public static void h(Context context) {
        clearNotification(context);
    }
}

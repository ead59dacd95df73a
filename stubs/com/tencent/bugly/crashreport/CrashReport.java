/* Stand-in for the Bugly crash reporter: reports are written to the Android log, nothing is uploaded. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String userId;

    public static class UserStrategy {
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        /** Delay in ms after start before reports go out. */
        public UserStrategy setAppReportDelay(long delay) {
            appReportDelay = delay;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "init app " + appId + ", debug " + debug + ", report delay "
                + (strategy != null ? strategy.appReportDelay : 0) + " ms");
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }

    public static void postCatchedException(Throwable t) {
        Log.e(TAG, "caught exception (user " + userId + ")", t);
    }
}

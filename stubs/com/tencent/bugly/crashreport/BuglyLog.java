/* Stand-in for Bugly's log: writes to the Android log. */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

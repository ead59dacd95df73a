/* Stand-in for the renamed MiPush SDK logger: writes to the Android log. */
package vendor.push.common.utils.logger;

import android.util.Log;

public class PushLog {

    private static final String TAG = "PushLog";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}

/* Stand-in for the AWS Mobile Auth DisplayUtils: dp to pixels on the device's display. */
package com.amazonaws.mobile.auth.core.signin.ui;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

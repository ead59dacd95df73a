/*
 * Holds build-time values such as the build timestamp, version codes and a debug flag, and builds
 * the language resource identifier.
 */
package com.renvivan.constant;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.util2.LogUtil;
import com.renvivan.util3.AppInfo;

public class BuildInfo {

    /**
     * The build date as type long
     */
    public static final long BUILD_TIME           = 1606222349;

    /**
     * Variant version code
     */
    public static final long VERSION_CODE_NEXT    = 100010003L;
    /**
     * Application version code
     */
    public static final long VERSION_CODE         = 100010000L;
    public static final long SERVER_VERSION       = 900090009;
    public static final boolean DEBUG_BUILD          = false;

    public static String getLanguageResource(){
        String language = Application.getStringRes(R.string.language);
        // Joins the language string resource and the app version name, so a language of "en" and
        // version "1.2" give "en_android_1.2"; the result is also logged.
        String result = language + "_android_" + AppInfo.getVersionName(Application.getAppContext());
        LogUtil.info((Object) ("Resource=" + result));
        return result;
    }
}

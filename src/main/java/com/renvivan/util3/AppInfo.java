package com.renvivan.util3;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * The app's version and the values it sends to the cloud as App_Type and SourceLanguageCode.
 */
public class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppType() {
        return "android";
    }

    /**
     * The device language as a two-letter code, e.g. "en" or "zh".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}

package com.renvivan.util3;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import display.frame.tint.PressTracker;

/**
 * Status-bar calls of the activities, on top of StatusBarUtil.
 */
public class StatusBarUtils {

    /**
     * Translucent status bar tinted with a colour resource; returns the tint manager.
     */
    public static PressTracker setTintColor(Activity activity, @ColorRes int colorRes) {
        return StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Lets the content draw under the status bar, without a tint.
     */
    public static void translucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setDarkText(Activity activity, boolean dark) {
        StatusBarUtil.setStatusBarDarkMode(activity, dark);
    }
}

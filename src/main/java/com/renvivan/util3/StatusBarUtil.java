/*
 * Colors the status bar and switches its icons between dark and light. setStatusBarColor makes the
 * status bar translucent on KitKat and later, enables tinting with the given color on a
 * PressTracker, and pads the activity's content using the tracker's insets. setStatusBarDarkMode
 * uses the standard light-status-bar flag from Android M on. On older versions it tries the MIUI
 * window extra flag first and the Meizu layout-params field second, both through reflection, and
 * each reports success as a boolean.
 */
package com.renvivan.util3;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import systembar.tint.core.PressTracker;

public class StatusBarUtil {
    public static PressTracker setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // ORing keeps the window's other flags set.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }
        PressTracker mStatusBarTintManager = new PressTracker(activity);
        mStatusBarTintManager.setStatusBarTintEnabled(true);
        mStatusBarTintManager.setTintColor(color);
        // The config's insets become the content padding. Left padding is forced to 0, while top,
        // right and bottom come from the config.
        PressTracker.SystemBarInsets config = mStatusBarTintManager.getConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View rootView = activity.findViewById(android.R.id.content);
            if (null != rootView) {
                // Only runs on KitKat and later, the same versions where the translucent flag was
                // added above.
                rootView.setPadding(0, config.getInsetTop(), config.getInsetRight(), config.getInsetBottom());
            }
        }
        return mStatusBarTintManager;
    }

    public static void setStatusBarDarkMode(Activity activity, boolean isTextDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current visibility is read first so that only the light-status-bar bit changes.
            // OR sets it for dark icons, and AND with its complement clears it.
            int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isTextDark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(vis & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        } else if (!setMiuiStatusBarDarkMode(activity, isTextDark)) {
            setMeizuStatusBarDarkMode(activity, isTextDark);
        }
    }


    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null instance. The flags field
                // is read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        // Stays false when activity is null or any reflection step throws, for example when these
        // fields do not exist.
        return result;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // Reads a static field, so the object passed to getInt is not used.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the flag. The first is the flag when darkmode is true
            // and 0 otherwise.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {

        }
        // Reached when the MIUI class, field or method is missing or the invocation throws.
        return false;
    }

}

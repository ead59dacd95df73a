package com.renvivan.util2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Small static helpers shared by activities, adapters and the DAOs.
 */
public class AppUtils {

    /**
     * Enables the button only while every field holds text, and keeps it so as the fields change.
     */
    public static void bindButtonEnabled(final TextView button, final EditText... edits) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnabled(button, edits);
            }
        };
        for (EditText edit : edits) {
            edit.addTextChangedListener(watcher);
        }
        updateEnabled(button, edits);
    }

    private static void updateEnabled(TextView button, EditText[] edits) {
        boolean enabled = true;
        for (EditText edit : edits) {
            if (TextUtils.isEmpty(edit.getText())) {
                enabled = false;
                break;
            }
        }
        button.setEnabled(enabled);
    }

    /**
     * Closes each non-null item and ignores failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * View-holder lookup: the child views found under a row are kept in the row's tag.
     */
    @SuppressWarnings("unchecked")
    public static View findViewCached(View parent, int id) {
        SparseArray<View> holder;
        if (parent.getTag() instanceof SparseArray) {
            holder = (SparseArray<View>) parent.getTag();
        } else {
            holder = new SparseArray<>();
            parent.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = parent.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }

    /**
     * Texts with simple HTML markup (bold, colour, line breaks) as styled text.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence formatText(String text) {
        if (text == null) return "";
        return Html.fromHtml(text.replace("\n", "<br/>"));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, or null when there is none.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return null;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) return null;
        String ssid = info.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) || ssid.equals("0x")) return null;
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Opens the package installer for the apk. From Android N the file goes out through the
     * app's FileProvider (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * True when the touch lies inside one of the shown views.
     */
    public static boolean isTouchInViews(MotionEvent event, View... views) {
        Rect rect = new Rect();
        for (View view : views) {
            if (view == null || !view.isShown()) continue;
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Quotes a table name for SQL, so names built from account ids (with '@', '.', '-') work.
     */
    public static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}

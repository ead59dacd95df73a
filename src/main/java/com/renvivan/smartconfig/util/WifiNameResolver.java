package com.renvivan.smartconfig.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * The SSID as the device must see it: without the quotes Android puts around it, and the phone's
 * current network when none is given.
 */
public class WifiNameResolver {
    private final Context context;

    public WifiNameResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    public String resolveSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ssid = wifiManager == null ? "" : wifiManager.getConnectionInfo().getSSID();
            if ("<unknown ssid>".equals(ssid)) ssid = "";
        }
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}

/*
 * Static helpers around Wi-Fi and location. They check whether Wi-Fi is the active network and
 * whether location is switched on. They find the 2.4 GHz scan result matching the current SSID and
 * pack it into a Bundle, and they classify security from scan capabilities or a saved
 * configuration. They also render text as a QR code bitmap: createQrCode encodes through ZXing and
 * converts via matrixToBitmap, and saveQrCode hands the result to saveBitmap to write a JPEG file.
 * No state is kept beyond two colour constants.
 */
package com.renvivan.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renvivan.robot.WifiType;
import com.renvivan.util2.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class WifiUtils {

    /**
     * Opaque ARGB colours for set and unset QR modules.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * If encoding fails, createQrCode returns null, the resulting exception inside saveBitmap is
     * caught, and this returns false.
     */
    private static boolean saveQrCode(String textValue, File target) {
        return saveBitmap(createQrCode(textValue), target);
    }

    /**
     * True only for frequencies in the 2.4 GHz band, from 2400 MHz up to but not including 2500 MHz.
     */
    public static boolean is24GHz(ScanResult info) {
        return info.frequency >= 2400 && info.frequency < 2500;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, as does any active network whose type is not Wi-Fi, such
        // as mobile data.
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static boolean saveBitmap(Bitmap bitmap, File dest) {
        try {
            FileOutputStream fOut = new FileOutputStream(dest);
            // Quality 100 is the JPEG maximum. Any exception, including one from a null bitmap or
            // an unwritable file, yields false instead of propagating.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        try {
            int locationMode;
            String locationProviders;
            // API 19 and up read LOCATION_MODE, where any mode but off counts as enabled. Older
            // versions read the allowed-providers list, where any non-empty value counts.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    return locationMode != Settings.Secure.LOCATION_MODE_OFF;

                } catch (Settings.SettingNotFoundException ignored) {
                    // Setting missing on some devices: fall back to asking the providers directly
                    LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    try {
                        // Providers are tried in the order GPS, network, passive. The first
                        // enabled one returns true, and an exception from one check just moves on
                        // to the next.
                        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            return true;
                        }
                    } catch (Exception ignored3) {
                    }

                    try {
                        if (lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            return true;
                        }
                    } catch (Exception ignored3) {
                    }

                    try {
                        if (lm != null && lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                            return true;
                        }
                    } catch (Exception ignored3) {
                    }
                }
            } else {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            }
        } catch (Exception ignored) {
        }
        // Reached when the fallback finds no enabled provider or when any other exception occurs.
        return false;
    }

    private static Bitmap matrixToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major pixel array: module (x, y) lands at y * width + x, so with width 360, module
        // (5, 2) goes to index 725.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            int offset = y * width;
            for (int x = 0; x < width; ++x) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        // RGB_565 has no alpha channel, which the opaque black and white do not need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createQrCode(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Margin 0 leaves no blank quiet zone around the code, and UTF-8 lets non-ASCII text
            // be encoded.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Requested width and height in pixels, so the result is square.
            int size = 360;
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            return matrixToBitmap(matrix);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static Bundle getScannedWifiBundle(Context context) {
        String ssid = AppUtils.getWifiSsid(context);
        // Null is returned when the SSID is unknown, when the WifiManager service is missing, or
        // when no 2.4 GHz scan result matches.
        if (ssid == null) {
            return null;
        }
        WifiManager mgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mgr == null) {
            return null;
        }
        List<ScanResult> list = mgr.getScanResults();
        for (int i=0; i<list.size(); i++) {
            ScanResult result = list.get(i);
            if (!is24GHz(result)) {
                continue;
            }
            // The name is accepted bare or wrapped in double quotes, so a current SSID of Home
            // written with surrounding quotes still matches a scan result named Home. The first
            // such result wins.
            if (ssid.equals(result.SSID) || ssid.equals("\"" + result.SSID + "\"")) {
                Bundle bundle = new Bundle();
                // intent_type holds the WifiType, intent_str the SSID as the scan reports it, and
                // intent_bssid the access point's BSSID.
                bundle.putSerializable("intent_type", getSecurity(list.get(i)));
                bundle.putString("intent_str", result.SSID);
                bundle.putString("intent_bssid", result.BSSID);
                return bundle;
            }
        }
        return null;
    }

    public static WifiType getSecurity(ScanResult result) {
        // Order matters: WEP is checked first, then any WPA, then EAP. A capability string like
        // [WPA2-EAP-CCMP] contains WPA and so yields WPA; OTHER is reached only when EAP appears
        // without WPA.
        if (result.capabilities.contains("WEP")) {
            return WifiType.WEP;
        } else if (result.capabilities.contains("WPA")) {
            return WifiType.WPA;
        } else if (result.capabilities.contains("EAP")) {
            return WifiType.OTHER;
        } else {
            return WifiType.NONE;
        }
    }

    public static WifiType getSecurity(WifiConfiguration config) {
        // A pre-shared key configuration yields WPA whether or not RSN is among the allowed
        // protocols.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            if (config.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
                return WifiType.WPA;
            } else {
                return WifiType.WPA;
            }
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return WifiType.OTHER;
        } else {
            // With no WPA or enterprise key management, a set first WEP key means WEP; otherwise
            // the network counts as open.
            return (config.wepKeys[0] != null) ? WifiType.WEP : WifiType.NONE;
        }
    }
}

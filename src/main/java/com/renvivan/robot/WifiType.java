/*
 * Maps each Wi-Fi security type to an Android string resource id for display.
 */
package com.renvivan.robot;

import com.renvivan.R;

public enum  WifiType {
    NONE(R.string.wifiType_none),
    WEP(R.string.wifiType_wep),
    WPA(R.string.wifiType_wpa),
    /**
     * OTHER reuses NONE's string.
     */
    OTHER(R.string.wifiType_none),

    ;

    public int stringResId;

    WifiType(int stringResId) {
        this.stringResId = stringResId;
    }
}

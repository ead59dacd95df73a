/*
 * Asks the user to turn on location or Wi-Fi and connects the device to open networks through
 * WifiManager. The two dialog helpers fill in a caller-owned CustomDialog. Its cancel button
 * finishes the activity, and its open button starts the matching system settings screen for a
 * result, so the caller learns of the return in onActivityResult with its request code. The
 * connect methods build a WifiConfiguration and add it, then look the network up by SSID among the
 * configured networks and enable that entry, rather than using addNetwork's returned id.
 * connectHiddenWifi also disables each configured network listed before the one it enables.
 */
package com.renvivan.util3;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.welnotor.CustomDialog;
import com.renvivan.R;
import com.renvivan.model.DeployBean;
import com.renvivan.robot.WifiType;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.lang.reflect.Method;
import java.util.List;

public class WifiConnectUtil {

    public static void showLocationDialog(final Activity context, CustomDialog mLocationDialog, final int requestcode){
        mLocationDialog.setMsg(context.getString(R.string.dialog_title_location))
                .setLeftBtnWithDis(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining closes the calling activity.
                        context.finish();
                    }
                }).setRightBtn(context.getString(R.string.dialog_open), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); //跳转到系统设置GPS界面
                // The request code comes back in onActivityResult when the user leaves the
                // location settings screen.
                context.startActivityForResult(intent, requestcode);
            }
        }).show();
    }

    public static void showWifiDialog(final Activity context, CustomDialog mWifiDialog, final int REQUEST_WIFI) {
        mWifiDialog.setMsg(context.getString(R.string.dialog_title_wifi))
                .setLeftBtnWithDis(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.finish();
                    }
                }).setRightBtn(context.getString(R.string.dialog_open), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivityForResult(intent, REQUEST_WIFI);
            }
        }).show();
    }

    /**
     *
     * @param list 扫描到的wifi列表
     * @param wifiManager
     * @param ssid 目标热点
     * @return 是否成功
     */
    public static boolean connectToSsid(List<ScanResult> list, WifiManager wifiManager, String ssid) {
        // A null list returns false. An empty list falls through both loops to false.
        if(list==null)
            return false;
        //优先连接配置的wifi
        for (ScanResult scanResult : list) {
            // In both passes, only 2.4 GHz results with no security are candidates.
            if (WifiUtils.is24GHz(scanResult) && WifiUtils.getSecurity(scanResult) == WifiType.NONE) {
                // First pass: matchSsid is given the target and this result's SSID, with its other
                // three arguments null.
                if (RobotUtils.matchSsid(ssid, scanResult.SSID, null, null, null)) {
                    WifiConfiguration configuration = new WifiConfiguration();
                    // WifiConfiguration takes the SSID in double quotes, so a scanned SSID of Lab
                    // becomes "Lab".
                    configuration.SSID = "\"" + scanResult.SSID + "\"";
                    configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiManager.addNetwork(configuration);
                    // The entry just added is found again by SSID below.
                    List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                    // A null configured list ends the whole method with false, so the second pass
                    // is not tried.
                    if (wifiConfigurationList == null) {
                        return false;
                    }
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                        // Accepts the entry stored either quoted or bare. Passing true to
                        // enableNetwork asks the system to disable other networks while
                        // connecting.
                        if (("\"" + scanResult.SSID + "\"").equals(wifiConfiguration.SSID) || ("" + scanResult.SSID).equals(wifiConfiguration.SSID)) {
                            wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                            return true;
                        }
                    }
                }
            }
        }

        //没有配置的wifi则连接隐藏wifi
        for (ScanResult scanResult : list) {
            if (WifiUtils.is24GHz(scanResult) && WifiUtils.getSecurity(scanResult) == WifiType.NONE) {
                // Second pass, reached only when the first enabled nothing. It takes the first
                // open 2.4 GHz result that isHiddenSsid accepts and that has a configured entry.
                if (RobotUtils.isHiddenSsid(scanResult.SSID)) {
                    WifiConfiguration configuration = new WifiConfiguration();
                    // Unlike connectHiddenWifi, this configuration leaves hiddenSSID unset.
                    configuration.SSID = "\"" + scanResult.SSID + "\"";
                    configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiManager.addNetwork(configuration);
                    List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                    if (wifiConfigurationList == null) {
                        return false;
                    }
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                        if (("\"" + scanResult.SSID + "\"").equals(wifiConfiguration.SSID) || ("" + scanResult.SSID).equals(wifiConfiguration.SSID)) {
                            wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void connectDeployWifi(DeployBean deployBean, WifiManager wifiManager) {
        // A null or empty ssid returns without adding anything.
        if(TextUtils.isEmpty(deployBean.ssid))
            return;
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + deployBean.ssid + "\"";
        // For WPA the password is stored quoted as the preSharedKey. For WEP it goes quoted into
        // key slot 0, which is used for transmit, with NONE key management and the WEP40 group
        // cipher. Any other type is configured as an open network.
        if (deployBean.wifiType == WifiType.WPA)
            configuration.preSharedKey = "\"" + deployBean.pas + "\"";
        else if(deployBean.wifiType == WifiType.WEP){
            configuration.wepKeys[0] = "\"" + deployBean.pas + "\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        }
        else
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager.addNetwork(configuration);
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList == null)
            return;
        for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
            // Matches the quoted or bare form and enables only the first match. Nothing is
            // reported back to the caller.
            if (("\"" + deployBean.ssid + "\"").equals(wifiConfiguration.SSID) || deployBean.ssid.equals(wifiConfiguration.SSID)) {
                wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                return;
            }
        }
    }

    /**
     * Uses the same filter as the second pass of connectToSsid. It returns false for a null list,
     * a null configured list, or when no result leads to an enabled network.
     */
    public static boolean connectHiddenWifi(List<ScanResult> list, WifiManager wifiManager) {
        if(list==null)
            return false;
        for (ScanResult scanResult : list) {
            if (WifiUtils.is24GHz(scanResult) && WifiUtils.getSecurity(scanResult) == WifiType.NONE) {
                if (RobotUtils.isHiddenSsid(scanResult.SSID)) {
                    String ssid = "\"" + scanResult.SSID + "\"";
                    WifiConfiguration configuration = new WifiConfiguration();
                    configuration.SSID = ssid;
                    // Marks the network as not broadcasting its SSID, so the system probes for it
                    // by name.
                    configuration.hiddenSSID = true;
                    configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiManager.addNetwork(configuration);
                    List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                    if (wifiConfigurationList == null)
                        return false;
                    // Each entry listed before the match is disabled. If nothing matches, all
                    // entries are disabled and the loop moves on to the next scan result.
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                        if(wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals(ssid)){
                            LogUtil.warn("look------","目标热点："+ssid);
                            // Returns enableNetwork's own result, unlike connectToSsid, which
                            // returns true after calling it.
                            return wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                        }
                        else {
                            disableNetworkReflect(wifiManager,wifiConfiguration.networkId);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls WifiManager's non-public disable(int, ActionListener) by reflection with a null
     * listener. If the method is missing or the call throws, the stack trace is printed and
     * nothing else happens.
     */
    private static void disableNetworkReflect(WifiManager manager, int netId) {
        if (manager == null) {
            return;
        }
        try {
            Method method = manager.getClass().getDeclaredMethod("disable",
                    int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            method.setAccessible(true);
            method.invoke(manager, netId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

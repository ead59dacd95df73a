/*
 * Builds the JSON payloads that tell a device which Wi-Fi to join, finds a Wi-Fi Network when
 * several are active, and sends a payload to the device through NetworkRequest. The build methods
 * escape each value with jsonEscape and fill it into a fixed template with String.format.
 * deviceUrl lets a system property redirect a device URL to another host. registerDevice in
 * ServerApi2 routes through it as well as sendConfig.
 */
package com.renvivan.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.renvivan.model.ResponseBean;

import org.json.JSONException;

public class StationConfig {

    // 设置wifi的http请求地址
    public static final String setWifiUrl = "http://192.168.4.1/config?command=setwifi";
    // 直接连接wifi的配置模板
    private  static String connectTemplate = "{\"Request\":{\"Station\":{\"Connect_Station\":{\"ssid\":\"%s\",\"password\":\"%s\",\"token\":\"%s\"}}}}";
    // 只带token和admin的配置模板
    private  static String tokenAdminTemplate = "{\"Request\":{\"Station\":{\"Connect_Station\":{\"token\":\"%s\",\"admin\":\"%s\"}}}}";
    // 带admin的直接连接wifi的配置模板
    private static String connectAdminTemplate = "{\"Request\":{\"Station\":{\"Connect_Station\":{\"ssid\":\"%s\",\"password\":\"%s\",\"token\":\"%s\",\"admin\":\"%s\"}}}}";

    //配置网关url
    public static final String gatewayUrl = "http://192.168.99.1";
    public final static String deviceConfigPath = "/deviceconfig/config";
    public final static String httpPrefix = "http://";


    // 发送配置数据到指定的网络
    public ResponseBean<Boolean> sendConfig(String data, String url, Network network) {
        // The parser ignores the reply and returns true, so the bean's object is true whenever
        // NetworkRequest reaches the parser.
        return new NetworkRequest<Boolean>().request(deviceUrl(url), data, network,
                new NetworkRequest.ResponseParser<Boolean>() {
                    @Override
                    public Boolean parse(String jsonStr) throws JSONException {
                        return true;
                    }
                });
    }


    /**
     * The setting renvivan.device.host (Java system property, "host:port") points the device's
     * fixed address (192.168.4.1, 192.168.99.1, or the one found by smart config) at another host.
     */
    public static String deviceUrl(String url) {
        String host = System.getProperty("renvivan.device.host");
        return host == null ? url : url.replaceFirst("^http://[^/]+", "http://" + host);
    }

    public static String buildConnectAdminConfig(String ssid, String password, String token, String admin) {
        return String.format(connectAdminTemplate, jsonEscape(ssid), jsonEscape(password), jsonEscape(token), jsonEscape(admin));
    }

    public static String buildConnectConfig(String ssid, String password, String token) {
        return String.format(connectTemplate, jsonEscape(ssid), jsonEscape(password), jsonEscape(token));
    }

    public static String buildTokenConfig(String token, String admin) {
        return String.format(tokenAdminTemplate, jsonEscape(token), jsonEscape(admin));
    }

    private static String jsonEscape(String s) {
        if (s == null) {
            // A null value stays null, and String.format then writes the text null between the
            // template's quotes.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 有多个网络时查找wifi网络
     */
    public static Network findWifiNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = manager.getAllNetworks();
                // The search only runs when more than one network is active. With a single
                // network, on older API levels, or on any exception, the method returns null, and
                // a null network makes HttpRequester2.post use the default connection.
                if (networks.length > 1) {
                    for (Network network : networks) {
                        NetworkInfo info = manager.getNetworkInfo(network);
                        // The first Wi-Fi network in the order getAllNetworks returns is chosen.
                        if (info != null && ConnectivityManager.TYPE_WIFI == info.getType()) {
                            return network;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return null;
    }

}

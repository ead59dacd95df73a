/*
 * Converts network addresses between Android's Wi-Fi IP integer, dotted text, InetAddress and byte
 * arrays. getLocalInetAddress reads the current Wi-Fi connection's IP integer, splits it with
 * intToBytes, orders the octets with intToIpString and resolves the text through
 * InetAddress.getByName. bytesToInetAddress builds the same kind of text from a slice of a byte
 * array. macToBytes parses colon-separated hex into bytes. Resolution failures are printed and
 * returned as null.
 */
package com.renvivan.netutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkAddresses {
    public static InetAddress getLocalInetAddress(Context context) {
        InetAddress ip;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ipString = intToIpString(ipAddress);
        try {
            ip = InetAddress.getByName(ipString);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            ip = null;
        }
        return ip;
    }


    /**
     * Splits the integer most significant byte first: 0x0164A8C0 gives {0x01, 0x64, 0xA8, 0xC0}.
     */
    private static byte[] intToBytes(int value) {
        byte[] retValue = new byte[4];
        for (int i = 0; i < retValue.length; i++) {
            retValue[i] = (byte) ((value >>> ((retValue.length - 1 - i) * 8)) & 255);
        }
        return retValue;
    }

    private static String intToIpString(int ipInt) {
        byte[] ipByte = intToBytes(ipInt);
        String ipString = "";
        for (int i = ipByte.length - 1; i >= 0; i--) {
            ipString = ipString + (ipByte[i] & 255);
            if (i > 0) {
                ipString = ipString + ".";
            }
        }
        return ipString;
    }

    public static InetAddress bytesToInetAddress(byte[] address, int offset, int size) {
        StringBuilder ipBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ipBuilder.append(Integer.toString(address[offset + i] & 255));
            if (i != size - 1) {
                ipBuilder.append('.');
            }
        }
        try {
            return InetAddress.getByName(ipBuilder.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Each colon-separated field is parsed as base 16 and cut to one byte, so "FF" becomes -1. The
     * result has one byte per field, and a field that is not hex throws NumberFormatException.
     */
    public static byte[] macToBytes(String mac) {
        byte[] octets;
        String[] macArray = mac.split(":");
        octets = new byte[macArray.length];
        for (int i = 0; i < macArray.length; i++) {
            int parseInt = Integer.parseInt(macArray[i], 16);
            octets[i] = (byte) parseInt;
        }
        return octets;
    }
}

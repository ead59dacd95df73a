/*
 * Holds four string properties of a device notice, with three public string constants naming kinds
 * of device action, and offers plain accessors plus a toString that lists all four fields.
 */
package com.renvivan.model.awsInfo;

public class ThingHandleInfo {

    /**
     * These are compile-time constants, so callers compile their values in directly; a changed
     * value here takes effect in those callers only after they are recompiled.
     */
    public static final String Device_Share = "device_share";
    /**
     * Code should compare against this constant rather than spell the string again.
     */
    public static final String Device_Pair = "device_pair";
    public static final String Device_Remove = "device_remove";


    /**
     * All four start null, and toString prints an unset field as the text null rather than
     * failing.
     */
    private String Notify_Info;
    private String Admin_User_Account;
    private String Thing_Name;
    private String Thing_Region;

    public ThingHandleInfo() {
    }

    public String getAdmin_User_Account() {
        return Admin_User_Account;
    }

    public String getNotify_Info() {
        return Notify_Info;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Region() {
        return Thing_Region;
    }

    public void setAdmin_User_Account(String admin_User_Account) {
        Admin_User_Account = admin_User_Account;
    }

    public void setNotify_Info(String notify_Info) {
        Notify_Info = notify_Info;
    }

    public void setThing_Name(String thing_Name) {
        Thing_Name = thing_Name;
    }

    public void setThing_Region(String thing_Region) {
        Thing_Region = thing_Region;
    }

    @Override
    public String toString() {
        return "ThingHandleInfo{" +
                "Notify_Info='" + Notify_Info + '\'' +
                ", Admin_User_Account='" + Admin_User_Account + '\'' +
                ", Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Region='" + Thing_Region + '\'' +
                '}';
    }
}

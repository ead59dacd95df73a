/*
 * Carries the six string values of a firmware-check request for one device: the device name, the
 * caller's identity id and account, the app's type and version, and an area code. It is a plain
 * mutable bean with no validation and no parcel support. Every field starts null and stays null
 * until its setter is called.
 */
package com.renvivan.model.lambdainfo;

/**
 * Firmware check request for one device (V4).
 */
public class UpVersionRequestInfo {
    private String Thing_Name;
    private String Identity_Id;
    private String User_Account;
    private String APP_Type;
    private String APP_Version;
    private String Area_Code;

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public String getUser_Account() {
        return User_Account;
    }

    public String getAPP_Type() {
        return APP_Type;
    }

    public String getAPP_Version() {
        return APP_Version;
    }

    public String getArea_Code() {
        return Area_Code;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    public void setUser_Account(String User_Account) {
        this.User_Account = User_Account;
    }

    public void setAPP_Type(String APP_Type) {
        this.APP_Type = APP_Type;
    }

    public void setAPP_Version(String APP_Version) {
        this.APP_Version = APP_Version;
    }

    public void setArea_Code(String Area_Code) {
        this.Area_Code = Area_Code;
    }

    /**
     * Prints all six fields, including the identity id and account, and shows unset ones as the
     * text null.
     */
    @Override
    public String toString() {
        return "UpVersionRequestInfo{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Identity_Id='" + Identity_Id + '\'' +
                ", User_Account='" + User_Account + '\'' +
                ", APP_Type='" + APP_Type + '\'' +
                ", APP_Version='" + APP_Version + '\'' +
                ", Area_Code='" + Area_Code + '\'' +
                '}';
    }

    /**
     * The no-argument constructor leaves every field null, so callers fill in the request through
     * the setters.
     */
    public UpVersionRequestInfo() {
    }
}

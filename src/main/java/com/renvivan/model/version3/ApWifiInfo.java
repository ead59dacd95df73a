/*
 * Builds, from nested static beans, the chain Request, Station, Connect_Station that Gson turns
 * into the Wi-Fi config body for a robot in AP mode. Each level holds one child and offers only
 * setters, so Gson reads the values by reflection on the fields rather than through getters. Only
 * the innermost ConnectStationBean is Parcelable, and it is the one part that can be handed
 * between screens on its own.
 */
package com.renvivan.model.version3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of the AP-mode Wi-Fi config sent to a robot, serialised with Gson as
 * {"Request":{"Station":{"Connect_Station":{...}}}} (see api/StationConfig for the plain templates).
 */
public class ApWifiInfo {

    /**
     * With Gson's default naming the field name is the JSON key, so renaming this or any nested
     * field changes the body the robot receives.
     */
    private RequestBean Request;

    public void setRequest(RequestBean Request) {
        this.Request = Request;
    }

    /**
     * Static nested classes, so each level can be created with new on its own, without an
     * enclosing ApWifiInfo instance.
     */
    public static class RequestBean {

        private StationBean Station;

        public void setStation(StationBean Station) {
            this.Station = Station;
        }

        public static class StationBean {

            private ConnectStationBean Connect_Station;

            public void setConnect_Station(ConnectStationBean Connect_Station) {
                this.Connect_Station = Connect_Station;
            }

            /**
             * What the robot needs to join the home Wi-Fi and register itself. Parcelable because
             * the deploy screens hand it on in SmarkDeployBean. APP_Info and App_Info are both
             * sent, for robots reading either key.
             */
            public static class ConnectStationBean implements Parcelable {
                /**
                 * All fields start null and are filled only through the setters below.
                 */
                private String ssid;
                private String password;
                private String token;
                private String admin;
                private String APP_Info;
                private String App_Info;
                private String Identity_Id;
                /**
                 * Offset_hours and Offset_minutes are Integer rather than int so they can stay
                 * null; Gson by default leaves null fields out of the JSON, so an unset offset
                 * sends no key instead of 0.
                 */
                private Integer Offset_hours;
                private Integer Offset_minutes;
                private String Region_Info;
                private String Register_Url;
                private String Sub_Type;
                private String User_Account;

                public void setSsid(String ssid) {
                    this.ssid = ssid;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setToken(String token) {
                    this.token = token;
                }

                public void setAdmin(String admin) {
                    this.admin = admin;
                }

                public void setAPP_Info(String APP_Info) {
                    this.APP_Info = APP_Info;
                }

                public void setApp_Info(String App_Info) {
                    this.App_Info = App_Info;
                }

                public void setIdentity_Id(String Identity_Id) {
                    this.Identity_Id = Identity_Id;
                }

                public void setOffset_hours(Integer Offset_hours) {
                    this.Offset_hours = Offset_hours;
                }

                public void setOffset_minutes(Integer Offset_minutes) {
                    this.Offset_minutes = Offset_minutes;
                }

                public void setRegion_Info(String Region_Info) {
                    this.Region_Info = Region_Info;
                }

                public void setRegister_Url(String Register_Url) {
                    this.Register_Url = Register_Url;
                }

                public void setSub_Type(String Sub_Type) {
                    this.Sub_Type = Sub_Type;
                }

                public void setUser_Account(String User_Account) {
                    this.User_Account = User_Account;
                }

                /**
                 * Used when building the body in code; CREATOR goes through the Parcel constructor
                 * instead.
                 */
                public ConnectStationBean() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The constructor below reads these back in this same order.
                    dest.writeString(this.ssid);
                    dest.writeString(this.password);
                    dest.writeString(this.token);
                    dest.writeString(this.admin);
                    dest.writeString(this.APP_Info);
                    dest.writeString(this.App_Info);
                    dest.writeString(this.Identity_Id);
                    // writeValue stores a type tag with the Integer, so a null offset survives the
                    // parcel round trip, which writeInt could not carry.
                    dest.writeValue(this.Offset_hours);
                    dest.writeValue(this.Offset_minutes);
                    dest.writeString(this.Region_Info);
                    dest.writeString(this.Register_Url);
                    dest.writeString(this.Sub_Type);
                    dest.writeString(this.User_Account);
                }

                protected ConnectStationBean(Parcel in) {
                    this.ssid = in.readString();
                    this.password = in.readString();
                    this.token = in.readString();
                    this.admin = in.readString();
                    this.APP_Info = in.readString();
                    this.App_Info = in.readString();
                    this.Identity_Id = in.readString();
                    // readValue returns Object, hence the cast; it gives back null when a null
                    // offset was written.
                    this.Offset_hours = (Integer) in.readValue(Integer.class.getClassLoader());
                    this.Offset_minutes = (Integer) in.readValue(Integer.class.getClassLoader());
                    this.Region_Info = in.readString();
                    this.Register_Url = in.readString();
                    this.Sub_Type = in.readString();
                    this.User_Account = in.readString();
                }

                /**
                 * Android looks up this CREATOR to rebuild the bean from a parcel.
                 */
                public static final Parcelable.Creator<ConnectStationBean> CREATOR = new Parcelable.Creator<ConnectStationBean>() {
                    @Override
                    public ConnectStationBean createFromParcel(Parcel source) {
                        return new ConnectStationBean(source);
                    }

                    @Override
                    public ConnectStationBean[] newArray(int size) {
                        return new ConnectStationBean[size];
                    }
                };
            }
        }
    }
}

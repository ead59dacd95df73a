/*
 * Holds one device message: its identity, a time in seconds, its type, the device names, a new
 * admin, error text and an optional nested CurrentStatusBean. It passes all of this through
 * Android Parcel. Fields are written and read in declaration order, and the nested status travels
 * as a parcelable inside the same parcel, so the status bean's own field order is also part of
 * this format.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device message. Message_Time is in seconds; Message_Type is device_error,
 * device_admin_change, lamp_working_status_change or switch_status_change.
 */
public class MessageBean implements Parcelable {
    private String Message_Id;
    /**
     * The value is in seconds, not milliseconds: to build a java.util.Date multiply by 1000, so a
     * value of 60 means 60000 ms after the epoch.
     */
    private long Message_Time;
    private String Message_Type;
    private String Thing_Name;
    private String Thing_Nick_Name;
    /**
     * New_Admin, Error_Info and Current_Status are independent fields; this class fills none of
     * them from Message_Type, so the ones a message does not use simply stay null.
     */
    private String New_Admin;
    private String Error_Info;
    private CurrentStatusBean Current_Status;

    public String getMessage_Id() {
        return Message_Id;
    }

    public long getMessage_Time() {
        return Message_Time;
    }

    public String getMessage_Type() {
        return Message_Type;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public String getNew_Admin() {
        return New_Admin;
    }

    public String getError_Info() {
        return Error_Info;
    }

    public CurrentStatusBean getCurrent_Status() {
        return Current_Status;
    }

    public void setMessage_Id(String Message_Id) {
        this.Message_Id = Message_Id;
    }

    public void setMessage_Time(long Message_Time) {
        this.Message_Time = Message_Time;
    }

    public void setMessage_Type(String Message_Type) {
        this.Message_Type = Message_Type;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setThing_Nick_Name(String Thing_Nick_Name) {
        this.Thing_Nick_Name = Thing_Nick_Name;
    }

    public void setNew_Admin(String New_Admin) {
        this.New_Admin = New_Admin;
    }

    public void setError_Info(String Error_Info) {
        this.Error_Info = Error_Info;
    }

    public void setCurrent_Status(CurrentStatusBean Current_Status) {
        this.Current_Status = Current_Status;
    }

    @Override
    public String toString() {
        // Current_Status is appended through its own toString, so a nested status prints in full,
        // or as null when absent.
        return "MessageBean{" +
                "Message_Id='" + Message_Id + '\'' +
                ", Message_Time=" + Message_Time +
                ", Message_Type='" + Message_Type + '\'' +
                ", Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", New_Admin='" + New_Admin + '\'' +
                ", Error_Info='" + Error_Info + '\'' +
                ", Current_Status=" + Current_Status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Message_Id);
        // The time goes out as a long; reading it back with readInt would throw every later field
        // out of step.
        dest.writeLong(this.Message_Time);
        dest.writeString(this.Message_Type);
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Thing_Nick_Name);
        dest.writeString(this.New_Admin);
        dest.writeString(this.Error_Info);
        // writeParcelable records the class name before the contents and writes a null marker when
        // Current_Status is null, so a message without a status still round-trips.
        dest.writeParcelable(this.Current_Status, flags);
    }

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        this.Message_Id = in.readString();
        this.Message_Time = in.readLong();
        this.Message_Type = in.readString();
        this.Thing_Name = in.readString();
        this.Thing_Nick_Name = in.readString();
        this.New_Admin = in.readString();
        this.Error_Info = in.readString();
        // The class loader of CurrentStatusBean lets the parcel find that class by its recorded
        // name; a null status comes back as null.
        this.Current_Status = in.readParcelable(CurrentStatusBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}

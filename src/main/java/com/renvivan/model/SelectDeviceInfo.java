/*
 * Describes one device entry in a selection list: room name and id, thing name and nickname,
 * device type, a room-display flag and a selected flag. It passes between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move all seven fields in one fixed order,
 * with the two booleans sent as single bytes. toString prints only four of the fields.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectDeviceInfo implements Parcelable {
    private String roomName;
    private String thingNickName;
    private boolean isDisplayRoom;
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getThingName() {
        return thingName;
    }

    public String getThingNickName() {
        return thingNickName;
    }

    public boolean isDisplayRoom() {
        return isDisplayRoom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The setter drops the is prefix while the field keeps it; isDisplayRoom() reads the same
     * field.
     */
    public void setDisplayRoom(boolean displayRoom) {
        isDisplayRoom = displayRoom;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public void setThingNickName(String thingNickName) {
        this.thingNickName = thingNickName;
    }

    @Override
    public String toString() {
        // Leaves out isDisplayRoom, thingName and roomId, so two entries that differ only in those
        // print identically.
        return "SelectDeviceInfo{" +
                "roomName='" + roomName + '\'' +
                ", thingNickName='" + thingNickName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", selected=" + selected +
                '}';
    }

    /**
     * Declared after toString but parcelled fifth, between deviceType and thingName.
     */
    private boolean selected;
    private String thingName;
    private String roomId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor reads back. Strings may
        // be null and come back as null.
        dest.writeString(this.roomName);
        dest.writeString(this.thingNickName);
        dest.writeByte(this.isDisplayRoom ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceType);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.thingName);
        dest.writeString(this.roomId);
    }

    public SelectDeviceInfo() {
    }

    /**
     * Reads back in the same sequence: roomName, thingNickName, isDisplayRoom, deviceType,
     * selected, thingName, roomId.
     */
    protected SelectDeviceInfo(Parcel in) {
        this.roomName = in.readString();
        this.thingNickName = in.readString();
        this.isDisplayRoom = in.readByte() != 0;
        this.deviceType = in.readString();
        this.selected = in.readByte() != 0;
        this.thingName = in.readString();
        this.roomId = in.readString();
    }

    public static final Creator<SelectDeviceInfo> CREATOR = new Creator<SelectDeviceInfo>() {
        @Override
        public SelectDeviceInfo createFromParcel(Parcel source) {
            return new SelectDeviceInfo(source);
        }

        @Override
        public SelectDeviceInfo[] newArray(int size) {
            return new SelectDeviceInfo[size];
        }
    };
}

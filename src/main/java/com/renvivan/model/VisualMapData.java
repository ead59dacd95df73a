/*
 * Holds one snapshot of robot and map data so it can cross Android Parcel boundaries. It carries
 * robot coordinates as strings, a track flag, a point count with its coordinate array, and the
 * charger point. It also carries map width, height, resolution, origin, cell values and a thing
 * name. Getters and setters hand the stored references straight through, so arrays are shared with
 * callers rather than copied. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same primitive kinds, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisualMapData implements Parcelable {
    private String robot_x;
    private String robot_y;
    private boolean DrawTrack;
    /**
     * Stored independently of RobotPoint, so nothing in this class ties this count to that array's
     * length.
     */
    private int robot_point_num;
    private double[] RobotPoint;

    private String protocol_version;
    private double[] charger_point;
    private int map_width;
    private int map_high;
    private double map_resolution;
    private double[] map_origin;
    /**
     * The cell array is stored apart from map_width and map_high; this class never compares its
     * length with width times height.
     */
    private int[] map_data;
    private String thingName;

    public double[] getCharger_point() {
        return charger_point;
    }

    public int[] getMap_data() {
        return map_data;
    }

    public int getMap_high() {
        return map_high;
    }

    public double[] getMap_origin() {
        return map_origin;
    }

    public double getMap_resolution() {
        return map_resolution;
    }

    public int getMap_width() {
        return map_width;
    }

    public String getProtocol_version() {
        return protocol_version;
    }

    public double[] getRobotPoint() {
        return RobotPoint;
    }

    public int getRobot_point_num() {
        return robot_point_num;
    }

    public String getRobot_x() {
        return robot_x;
    }

    public String getRobot_y() {
        return robot_y;
    }

    public String getThingName() {
        return thingName;
    }

    public boolean isDrawTrack() {
        return DrawTrack;
    }

    public void setCharger_point(double[] charger_point) {
        this.charger_point = charger_point;
    }

    public void setDrawTrack(boolean drawTrack) {
        DrawTrack = drawTrack;
    }

    public void setMap_data(int[] map_data) {
        this.map_data = map_data;
    }

    public void setMap_high(int map_high) {
        this.map_high = map_high;
    }

    public void setMap_origin(double[] map_origin) {
        this.map_origin = map_origin;
    }

    public void setMap_resolution(double map_resolution) {
        this.map_resolution = map_resolution;
    }

    public void setMap_width(int map_width) {
        this.map_width = map_width;
    }

    public void setProtocol_version(String protocol_version) {
        this.protocol_version = protocol_version;
    }

    public void setRobotPoint(double[] robotPoint) {
        RobotPoint = robotPoint;
    }

    public void setRobot_point_num(int robot_point_num) {
        this.robot_point_num = robot_point_num;
    }

    public void setRobot_x(String robot_x) {
        this.robot_x = robot_x;
    }

    public void setRobot_y(String robot_y) {
        this.robot_y = robot_y;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public VisualMapData() {
    }

    @Override
    public int describeContents() {
        // Zero says the parcelled content holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.robot_x);
        dest.writeString(this.robot_y);
        // Parcel has no boolean write here, so the flag travels as one byte; the reader treats any
        // nonzero byte as true, so 1 reads back true and 0 false.
        dest.writeByte(this.DrawTrack ? (byte) 1 : (byte) 0);
        dest.writeInt(this.robot_point_num);
        // writeDoubleArray writes the length before the elements and encodes a null array as
        // length -1, which createDoubleArray turns back into null.
        dest.writeDoubleArray(this.RobotPoint);
        dest.writeString(this.protocol_version);
        dest.writeDoubleArray(this.charger_point);
        dest.writeInt(this.map_width);
        dest.writeInt(this.map_high);
        dest.writeDouble(this.map_resolution);
        dest.writeDoubleArray(this.map_origin);
        dest.writeIntArray(this.map_data);
        dest.writeString(this.thingName);
    }

    /**
     * Reads each field in exactly the sequence writeToParcel wrote it. Moving or dropping one read
     * shifts every later value, for example turning map_width's int into part of the resolution
     * double.
     */
    protected VisualMapData(Parcel in) {
        this.robot_x = in.readString();
        this.robot_y = in.readString();
        this.DrawTrack = in.readByte() != 0;
        this.robot_point_num = in.readInt();
        this.RobotPoint = in.createDoubleArray();
        this.protocol_version = in.readString();
        this.charger_point = in.createDoubleArray();
        this.map_width = in.readInt();
        this.map_high = in.readInt();
        this.map_resolution = in.readDouble();
        this.map_origin = in.createDoubleArray();
        this.map_data = in.createIntArray();
        this.thingName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild parcelled instances; newArray only
     * allocates an array whose slots start as null.
     */
    public static final Creator<VisualMapData> CREATOR = new Creator<VisualMapData>() {
        @Override
        public VisualMapData createFromParcel(Parcel source) {
            return new VisualMapData(source);
        }

        @Override
        public VisualMapData[] newArray(int size) {
            return new VisualMapData[size];
        }
    };
}

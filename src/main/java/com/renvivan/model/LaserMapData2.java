/*
 * Holds one snapshot of laser map state as plain fields and moves it between Android components as
 * a Parcelable. Getters and setters hand out and store the same String and array references, so
 * changing an array returned by a getter also changes this object. CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads each field back in exactly the order
 * writeToParcel wrote it. No field is checked or derived from another, and any array may be null
 * or of any length.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LaserMapData2 implements Parcelable {
    private String Notify_Info ;
    private String clear_historypoints;
    /**
     * Kept apart from map_data; nothing here ties the length of map_data to map_width or map_high.
     */
    private int map_width ;
    private int map_high ;
    /**
     * Coordinates are split into parallel x and y arrays (robot_pointx and robot_pointy, for
     * example), and nothing here checks that the two arrays of a pair have equal lengths.
     */
    private double[] charger_point ;
    private double[] robot_pointx ;
    private double[] robot_pointy ;
    private int[] map_origin ;
    private int[] laser_wall_line_x ;
    private int[] laser_wall_line_y ;
    private int[] planning_rect_x ;
    private int[] planning_rect_y ;
    private double[] goto_point ;
    private int[] laser_goto_path_x ;
    private int[] laser_goto_path_y ;
    private int[] forbidden_zone_x ;
    private int[] forbidden_zone_y ;
    private int[] map_data ;
    private String thingName ;

    /**
     * Leaves every String and array null and both ints at 0, so each getter returns null or 0
     * until its setter runs.
     */
    public LaserMapData2() {
    }

    public double[] getCharger_point() {
        return charger_point;
    }

    public String getClear_historypoints() {
        return clear_historypoints;
    }

    public int[] getForbidden_zone_x() {
        return forbidden_zone_x;
    }

    public int[] getForbidden_zone_y() {
        return forbidden_zone_y;
    }

    public double[] getGoto_point() {
        return goto_point;
    }

    public int[] getLaser_goto_path_x() {
        return laser_goto_path_x;
    }

    public int[] getLaser_goto_path_y() {
        return laser_goto_path_y;
    }

    public int[] getLaser_wall_line_x() {
        return laser_wall_line_x;
    }

    public int[] getLaser_wall_line_y() {
        return laser_wall_line_y;
    }

    public int[] getMap_data() {
        return map_data;
    }

    public int getMap_high() {
        return map_high;
    }

    public int[] getMap_origin() {
        return map_origin;
    }

    public int getMap_width() {
        return map_width;
    }

    public String getNotify_Info() {
        return Notify_Info;
    }

    public int[] getPlanning_rect_x() {
        return planning_rect_x;
    }

    public int[] getPlanning_rect_y() {
        return planning_rect_y;
    }

    public double[] getRobot_pointx() {
        return robot_pointx;
    }

    public double[] getRobot_pointy() {
        return robot_pointy;
    }

    public String getThingName() {
        return thingName;
    }

    public void setCharger_point(double[] charger_point) {
        this.charger_point = charger_point;
    }

    public void setClear_historypoints(String clear_historypoints) {
        this.clear_historypoints = clear_historypoints;
    }

    public void setForbidden_zone_x(int[] forbidden_zone_x) {
        this.forbidden_zone_x = forbidden_zone_x;
    }

    public void setForbidden_zone_y(int[] forbidden_zone_y) {
        this.forbidden_zone_y = forbidden_zone_y;
    }

    public void setGoto_point(double[] goto_point) {
        this.goto_point = goto_point;
    }

    public void setLaser_goto_path_x(int[] laser_goto_path_x) {
        this.laser_goto_path_x = laser_goto_path_x;
    }

    public void setLaser_goto_path_y(int[] laser_goto_path_y) {
        this.laser_goto_path_y = laser_goto_path_y;
    }

    public void setLaser_wall_line_x(int[] laser_wall_line_x) {
        this.laser_wall_line_x = laser_wall_line_x;
    }

    public void setLaser_wall_line_y(int[] laser_wall_line_y) {
        this.laser_wall_line_y = laser_wall_line_y;
    }

    public void setMap_data(int[] map_data) {
        this.map_data = map_data;
    }

    public void setMap_high(int map_high) {
        this.map_high = map_high;
    }

    public void setMap_origin(int[] map_origin) {
        this.map_origin = map_origin;
    }

    public void setMap_width(int map_width) {
        this.map_width = map_width;
    }

    public void setNotify_Info(String notify_Info) {
        Notify_Info = notify_Info;
    }

    public void setPlanning_rect_x(int[] planning_rect_x) {
        this.planning_rect_x = planning_rect_x;
    }

    public void setPlanning_rect_y(int[] planning_rect_y) {
        this.planning_rect_y = planning_rect_y;
    }

    public void setRobot_pointx(double[] robot_pointx) {
        this.robot_pointx = robot_pointx;
    }

    public void setRobot_pointy(double[] robot_pointy) {
        this.robot_pointy = robot_pointy;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    /**
     * The Parcel framework looks up this static field to rebuild instances; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<LaserMapData2> CREATOR = new Creator<LaserMapData2>() {
        @Override
        public LaserMapData2 createFromParcel(Parcel in) {
            return new LaserMapData2(in);
        }

        @Override
        public LaserMapData2[] newArray(int size) {
            return new LaserMapData2[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: two Strings, two ints, three double arrays, five int
        // arrays, goto_point as a double array, five more int arrays, then thingName. Adding,
        // removing or moving a field here without the same change in the constructor makes every
        // later value read back as the wrong type.
        dest.writeString(Notify_Info);
        dest.writeString(clear_historypoints);
        dest.writeInt(map_width);
        dest.writeInt(map_high);
        // writeDoubleArray and writeIntArray store a length before the elements and -1 for null,
        // so a null array comes back as null rather than empty.
        dest.writeDoubleArray(charger_point);
        dest.writeDoubleArray(robot_pointx);
        dest.writeDoubleArray(robot_pointy);
        dest.writeIntArray(map_origin);
        dest.writeIntArray(laser_wall_line_x);
        dest.writeIntArray(laser_wall_line_y);
        dest.writeIntArray(planning_rect_x);
        dest.writeIntArray(planning_rect_y);
        dest.writeDoubleArray(goto_point);
        dest.writeIntArray(laser_goto_path_x);
        dest.writeIntArray(laser_goto_path_y);
        dest.writeIntArray(forbidden_zone_x);
        dest.writeIntArray(forbidden_zone_y);
        dest.writeIntArray(map_data);
        dest.writeString(thingName);
    }

    /**
     * Must mirror writeToParcel field by field; createDoubleArray and createIntArray allocate new
     * arrays from the stored lengths.
     */
    protected LaserMapData2(Parcel in) {
        Notify_Info = in.readString();
        clear_historypoints = in.readString();
        map_width = in.readInt();
        map_high = in.readInt();
        charger_point = in.createDoubleArray();
        robot_pointx = in.createDoubleArray();
        robot_pointy = in.createDoubleArray();
        map_origin = in.createIntArray();
        laser_wall_line_x = in.createIntArray();
        laser_wall_line_y = in.createIntArray();
        planning_rect_x = in.createIntArray();
        planning_rect_y = in.createIntArray();
        goto_point = in.createDoubleArray();
        laser_goto_path_x = in.createIntArray();
        laser_goto_path_y = in.createIntArray();
        forbidden_zone_x = in.createIntArray();
        forbidden_zone_y = in.createIntArray();
        map_data = in.createIntArray();
        thingName = in.readString();
    }
}

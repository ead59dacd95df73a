/*
 * Holds the state of one connected device (names, room, connection, battery, lamp and socket
 * settings, version strings, and map geometry such as wall lines, rectangles, paths, forbidden
 * zones and corner positions) so it can be passed between Android components as a Parcelable.
 * Callers fill it through setters or receive it rebuilt from a Parcel. writeToParcel and the
 * protected Parcel constructor define one shared field order, and they must stay in step. CREATOR
 * hands incoming parcels to that constructor. Getters and setters pass array and object references
 * straight through, so holders share the same arrays.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Every field can be set independently and none is validated. Many fields, including all array and
 * string fields except workStatus, start as null until a setter or the Parcel constructor fills
 * them.
 */
public class RobotInfo implements Parcelable {

    /**
     * Android finds this public static final field by the exact name CREATOR when rebuilding a
     * RobotInfo from a Parcel. Renaming it or making it non-public would break unparcelling.
     */
    public static final Creator<RobotInfo> CREATOR = new Creator<RobotInfo>() {
        @Override
        public RobotInfo createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields back in the same
            // order writeToParcel wrote them.
            return new RobotInfo(in);
        }

        @Override
        public RobotInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null. The Parcel machinery
            // fills it when it reads a typed array of RobotInfo.
            return new RobotInfo[size];
        }
    };
    // 基本信息
    private String thingName; // 物品名称
    private String roomId; // 房间编号
    private String nickName; // 物品昵称
    private String roomName; // 房间昵称
    /**
     * Starts as an empty string rather than null, so getWorkStatus on a new object gives "". A
     * setter call or an unparcelled null can still replace it with null.
     */
    private String workStatus = ""; // 物品状态
    /**
     * Parcelled as a single byte, 1 for true and 0 for false, like the other booleans here.
     */
    private boolean connected; // 是否连接
    /**
     * Stored as a plain int with no range check.
     */
    private int battery; // 电量
    private boolean isAdminUser; // 是否是管理员

    //四个 LED 灯的颜色值
    private int redColor;
    private int greenColor;
    private int blueColor;
    private int whiteColor;

    private String sub_type;// 子类型

    private String firmwareVersion;// 物品的固件版本。

    /**
     * Both avatar arrays may stay null. Parcel writes a null byte array as length -1, and
     * createByteArray turns that back into null, so null survives a round trip.
     */
    private byte[] smallAvatar = null;
    private byte[] bigAvatar = null;

    /**
     * Parcelled as a nested Parcelable, so RobotStatus must implement Parcelable. It is read back
     * with RobotStatus's class loader.
     */
    private RobotStatus mRobotStatus = null; // 物品状态

    private String Thing_Image_Url;

    /**
     * Wall geometry kept as separate x and y byte arrays. The point counts in wall_line_point_num
     * and wall_rect_point_num are stored and parcelled as their own ints, apart from the arrays.
     */
    private byte[] wall_line_x = null; // 规划墙的线段
    private byte[] wall_line_y = null;
    private byte[] wall_rect_x = null; // 规划墙的矩形
    private byte[] wall_rect_y = null;
    /**
     * Written right after the four wall arrays and read back at the same position.
     */
    private int wall_line_point_num;
    private int wall_rect_point_num;

    //目标点
    private int[] goto_point = null;

    //充电桩点
    private int[] charger_point = null; // 充电桩的位置

    /**
     * Byte-array path coordinates. The int-array laser_goto_path_x and laser_goto_path_y fields
     * hold path data in a separate pair.
     */
    private byte[] goto_path_x = null; //目的规划路径坐标点
    private byte[] goto_path_y = null;

    private boolean continue_clean; //是否继续清扫

    /**
     * Carried as one string. Its contents are passed through unchanged by this class.
     */
    private String map_data; // 地图数据
    private int full_map_version; // 地图版本
    /**
     * ul_pos and dr_pos are int arrays parcelled one after the other, directly after
     * full_map_version.
     */
    private int[] ul_pos; // 地图左上角坐标
    private int[] dr_pos; // 地图右下角坐标

    // 软件版本
    private String yugong_software_version; // yugong 软件版本号
    private String vendor_software_version; // 软件版本
    private String vendor_system_version; // 系统版本
    private String vendor_firmware_version; // 固件版本

    // 灯光sock
    private String lamp_working_status;// 灯光状态
    private String sock_working_status;// sock状态
    private String lamp_working_mode;// 灯光模式

    /**
     * Lamp color settings parcelled as six consecutive ints, from red through color_temperature.
     */
    private int color_red_value;
    private int color_green_value;
    private int color_blue_value;
    private int color_saturation;
    private int color_white_value;
    private int color_temperature; // 灯的色温

    /**
     * Forbidden-zone x and y coordinates live in two arrays that are written and read in adjacent
     * slots.
     */
    private int[] forbidden_zone_x; // 禁区坐标点
    private int[] forbidden_zone_y;
    private int[] planning_rect_x; // 规划墙的矩形
    private int[] planning_rect_y;

    /**
     * The laser wall and laser path arrays are the last arrays in the parcel order.
     */
    private int[] laser_wall_line_x; // 激光墙线坐标点
    private int[] laser_wall_line_y;
    private int[] laser_goto_path_x; //目的规划路径坐标点
    private int[] laser_goto_path_y;

    /**
     * Parcelled as an int just before the two trailing booleans.
     */
    private int current_status_percentage;


    private boolean over_ridge;
    private boolean Is_CommonlyUsed_Thing; //是否常用物品

    /**
     * Leaves every field at its Java default (null, 0, false), except workStatus, which starts as
     * "".
     */
    public RobotInfo() {

    }

    public int getBattery() {
        return battery;
    }

    /**
     * Returns the stored array itself, not a copy. Changes made by the caller show up in this
     * object and in anything else sharing the array.
     */
    public byte[] getBigAvatar() {
        return bigAvatar;
    }

    public int getBlueColor() {
        return blueColor;
    }

    /**
     * Returns the live array, or null if charger_point was never set or was parcelled as null.
     */
    public int[] getCharger_point() {
        return charger_point;
    }

    public int getColor_blue_value() {
        return color_blue_value;
    }

    public int getColor_green_value() {
        return color_green_value;
    }

    public int getColor_red_value() {
        return color_red_value;
    }

    public int getColor_saturation() {
        return color_saturation;
    }

    public int getColor_temperature() {
        return color_temperature;
    }

    public int getColor_white_value() {
        return color_white_value;
    }

    public int getCurrent_status_percentage() {
        return current_status_percentage;
    }

    /**
     * Like ul_pos, this is the exact array last given to setDr_pos or created from the parcel.
     */
    public int[] getDr_pos() {
        return dr_pos;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int[] getForbidden_zone_x() {
        return forbidden_zone_x;
    }

    public int[] getForbidden_zone_y() {
        return forbidden_zone_y;
    }

    public int getFull_map_version() {
        return full_map_version;
    }

    public byte[] getGoto_path_x() {
        return goto_path_x;
    }

    public byte[] getGoto_path_y() {
        return goto_path_y;
    }

    public int[] getGoto_point() {
        return goto_point;
    }

    public int getGreenColor() {
        return greenColor;
    }

    public String getLamp_working_mode() {
        return lamp_working_mode;
    }

    public String getLamp_working_status() {
        return lamp_working_status;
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

    /**
     * May be null if no map string was set.
     */
    public String getMap_data() {
        return map_data;
    }

    public String getNickName() {
        return nickName;
    }

    public int[] getPlanning_rect_x() {
        return planning_rect_x;
    }

    public int[] getPlanning_rect_y() {
        return planning_rect_y;
    }

    public int getRedColor() {
        return redColor;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public byte[] getSmallAvatar() {
        return smallAvatar;
    }

    public String getSock_working_status() {
        return sock_working_status;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getThingName() {
        return thingName;
    }

    public String getThing_Image_Url() {
        return Thing_Image_Url;
    }

    public int[] getUl_pos() {
        return ul_pos;
    }

    public String getVendor_firmware_version() {
        return vendor_firmware_version;
    }

    public String getVendor_software_version() {
        return vendor_software_version;
    }

    public String getVendor_system_version() {
        return vendor_system_version;
    }

    public int getWall_line_point_num() {
        return wall_line_point_num;
    }

    public byte[] getWall_line_x() {
        return wall_line_x;
    }

    public byte[] getWall_line_y() {
        return wall_line_y;
    }

    public int getWall_rect_point_num() {
        return wall_rect_point_num;
    }

    public byte[] getWall_rect_x() {
        return wall_rect_x;
    }

    public byte[] getWall_rect_y() {
        return wall_rect_y;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public String getYugong_software_version() {
        return yugong_software_version;
    }

    /**
     * Returns the nested status object, which stays null until set or unparcelled.
     */
    public RobotStatus getmRobotStatus() {
        return mRobotStatus;
    }

    /**
     * The boolean field is named isAdminUser, so its setter is setAdminUser.
     */
    public boolean isAdminUser() {
        return isAdminUser;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isContinue_clean() {
        return continue_clean;
    }

    /**
     * Getter for the Is_CommonlyUsed_Thing field. The doubled "is" comes from the field name.
     */
    public boolean isIs_CommonlyUsed_Thing() {
        return Is_CommonlyUsed_Thing;
    }

    public boolean isOver_ridge() {
        return over_ridge;
    }

    public void setAdminUser(boolean adminUser) {
        isAdminUser = adminUser;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Stores the caller's array reference without copying it. Later edits to that array change
     * this object too.
     */
    public void setBigAvatar(byte[] bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public void setBlueColor(int blueColor) {
        this.blueColor = blueColor;
    }

    public void setCharger_point(int[] charger_point) {
        this.charger_point = charger_point;
    }

    public void setColor_blue_value(int color_blue_value) {
        this.color_blue_value = color_blue_value;
    }

    public void setColor_green_value(int color_green_value) {
        this.color_green_value = color_green_value;
    }

    public void setColor_red_value(int color_red_value) {
        this.color_red_value = color_red_value;
    }

    public void setColor_saturation(int color_saturation) {
        this.color_saturation = color_saturation;
    }

    public void setColor_temperature(int color_temperature) {
        this.color_temperature = color_temperature;
    }

    public void setColor_white_value(int color_white_value) {
        this.color_white_value = color_white_value;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setContinue_clean(boolean continue_clean) {
        this.continue_clean = continue_clean;
    }

    public void setCurrent_status_percentage(int current_status_percentage) {
        this.current_status_percentage = current_status_percentage;
    }

    /**
     * Keeps the reference as given. A null argument clears the field, and it is then parcelled as
     * null.
     */
    public void setDr_pos(int[] dr_pos) {
        this.dr_pos = dr_pos;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setForbidden_zone_x(int[] forbidden_zone_x) {
        this.forbidden_zone_x = forbidden_zone_x;
    }

    public void setForbidden_zone_y(int[] forbidden_zone_y) {
        this.forbidden_zone_y = forbidden_zone_y;
    }

    public void setFull_map_version(int full_map_version) {
        this.full_map_version = full_map_version;
    }

    public void setGoto_path_x(byte[] goto_path_x) {
        this.goto_path_x = goto_path_x;
    }

    public void setGoto_path_y(byte[] goto_path_y) {
        this.goto_path_y = goto_path_y;
    }

    public void setGoto_point(int[] goto_point) {
        this.goto_point = goto_point;
    }

    public void setGreenColor(int greenColor) {
        this.greenColor = greenColor;
    }

    /**
     * Assigns to the capitalised field; the parameter differs only in its leading letter case.
     */
    public void setIs_CommonlyUsed_Thing(boolean is_CommonlyUsed_Thing) {
        Is_CommonlyUsed_Thing = is_CommonlyUsed_Thing;
    }

    public void setLamp_working_mode(String lamp_working_mode) {
        this.lamp_working_mode = lamp_working_mode;
    }

    public void setLamp_working_status(String lamp_working_status) {
        this.lamp_working_status = lamp_working_status;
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

    public void setMap_data(String map_data) {
        this.map_data = map_data;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOver_ridge(boolean over_ridge) {
        this.over_ridge = over_ridge;
    }

    public void setPlanning_rect_x(int[] planning_rect_x) {
        this.planning_rect_x = planning_rect_x;
    }

    public void setPlanning_rect_y(int[] planning_rect_y) {
        this.planning_rect_y = planning_rect_y;
    }

    public void setRedColor(int redColor) {
        this.redColor = redColor;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSmallAvatar(byte[] smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public void setSock_working_status(String sock_working_status) {
        this.sock_working_status = sock_working_status;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public void setThing_Image_Url(String thing_Image_Url) {
        Thing_Image_Url = thing_Image_Url;
    }

    public void setUl_pos(int[] ul_pos) {
        this.ul_pos = ul_pos;
    }

    public void setVendor_firmware_version(String vendor_firmware_version) {
        this.vendor_firmware_version = vendor_firmware_version;
    }

    public void setVendor_software_version(String vendor_software_version) {
        this.vendor_software_version = vendor_software_version;
    }

    public void setVendor_system_version(String vendor_system_version) {
        this.vendor_system_version = vendor_system_version;
    }

    public void setWall_line_point_num(int wall_line_point_num) {
        this.wall_line_point_num = wall_line_point_num;
    }

    /**
     * Does not update wall_line_point_num; that count is set separately through
     * setWall_line_point_num.
     */
    public void setWall_line_x(byte[] wall_line_x) {
        this.wall_line_x = wall_line_x;
    }

    public void setWall_line_y(byte[] wall_line_y) {
        this.wall_line_y = wall_line_y;
    }

    public void setWall_rect_point_num(int wall_rect_point_num) {
        this.wall_rect_point_num = wall_rect_point_num;
    }

    public void setWall_rect_x(byte[] wall_rect_x) {
        this.wall_rect_x = wall_rect_x;
    }

    public void setWall_rect_y(byte[] wall_rect_y) {
        this.wall_rect_y = wall_rect_y;
    }

    public void setWhiteColor(int whiteColor) {
        this.whiteColor = whiteColor;
    }

    /**
     * Accepts null, which replaces the "" default and is carried through parcelling as null.
     */
    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setYugong_software_version(String yugong_software_version) {
        this.yugong_software_version = yugong_software_version;
    }

    public void setmRobotStatus(RobotStatus mRobotStatus) {
        this.mRobotStatus = mRobotStatus;
    }

    /**
     * Lists every field. Arrays go through Arrays.toString, which prints "null" for a null array
     * and every element otherwise, so large avatar or map arrays make a long string. mRobotStatus
     * is shown through its own toString, or "null" when it is absent.
     */
    @Override
    public String toString() {
        return "RobotInfo{" +
                "thingName='" + thingName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", workStatus='" + workStatus + '\'' +
                ", connected=" + connected +
                ", battery=" + battery +
                ", isAdminUser=" + isAdminUser +
                ", redColor=" + redColor +
                ", greenColor=" + greenColor +
                ", blueColor=" + blueColor +
                ", whiteColor=" + whiteColor +
                ", sub_type='" + sub_type + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", smallAvatar=" + Arrays.toString(smallAvatar) +
                ", bigAvatar=" + Arrays.toString(bigAvatar) +
                ", mRobotStatus=" + mRobotStatus +
                ", Thing_Image_Url='" + Thing_Image_Url + '\'' +
                ", wall_line_x=" + Arrays.toString(wall_line_x) +
                ", wall_line_y=" + Arrays.toString(wall_line_y) +
                ", wall_rect_x=" + Arrays.toString(wall_rect_x) +
                ", wall_rect_y=" + Arrays.toString(wall_rect_y) +
                ", wall_line_point_num=" + wall_line_point_num +
                ", wall_rect_point_num=" + wall_rect_point_num +
                ", goto_point=" + Arrays.toString(goto_point) +
                ", charger_point=" + Arrays.toString(charger_point) +
                ", goto_path_x=" + Arrays.toString(goto_path_x) +
                ", goto_path_y=" + Arrays.toString(goto_path_y) +
                ", continue_clean=" + continue_clean +
                ", map_data='" + map_data + '\'' +
                ", full_map_version=" + full_map_version +
                ", ul_pos=" + Arrays.toString(ul_pos) +
                ", dr_pos=" + Arrays.toString(dr_pos) +
                ", yugong_software_version='" + yugong_software_version + '\'' +
                ", vendor_software_version='" + vendor_software_version + '\'' +
                ", vendor_system_version='" + vendor_system_version + '\'' +
                ", vendor_firmware_version='" + vendor_firmware_version + '\'' +
                ", lamp_working_status='" + lamp_working_status + '\'' +
                ", sock_working_status='" + sock_working_status + '\'' +
                ", lamp_working_mode='" + lamp_working_mode + '\'' +
                ", color_red_value=" + color_red_value +
                ", color_green_value=" + color_green_value +
                ", color_blue_value=" + color_blue_value +
                ", color_saturation=" + color_saturation +
                ", color_white_value=" + color_white_value +
                ", color_temperature=" + color_temperature +
                ", forbidden_zone_x=" + Arrays.toString(forbidden_zone_x) +
                ", forbidden_zone_y=" + Arrays.toString(forbidden_zone_y) +
                ", planning_rect_x=" + Arrays.toString(planning_rect_x) +
                ", planning_rect_y=" + Arrays.toString(planning_rect_y) +
                ", laser_wall_line_x=" + Arrays.toString(laser_wall_line_x) +
                ", laser_wall_line_y=" + Arrays.toString(laser_wall_line_y) +
                ", laser_goto_path_x=" + Arrays.toString(laser_goto_path_x) +
                ", laser_goto_path_y=" + Arrays.toString(laser_goto_path_y) +
                ", current_status_percentage=" + current_status_percentage +
                ", over_ridge=" + over_ridge +
                ", Is_CommonlyUsed_Thing=" + Is_CommonlyUsed_Thing +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor needing special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the protected constructor reads back one for one.
     * Adding, removing or reordering a write without the matching change there shifts every later
     * read, giving wrong values or a read error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thingName);
        dest.writeString(roomId);
        dest.writeString(nickName);
        dest.writeString(roomName);
        dest.writeString(workStatus);
        // A boolean becomes one byte: true is written as 1 and false as 0, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(connected ? (byte) 1 : (byte) 0);
        dest.writeInt(battery);
        dest.writeByte(isAdminUser ? (byte) 1 : (byte) 0);
        dest.writeInt(redColor);
        dest.writeInt(greenColor);
        dest.writeInt(blueColor);
        dest.writeInt(whiteColor);
        dest.writeString(sub_type);
        dest.writeString(firmwareVersion);
        // Each byte array is written as a length followed by its bytes. A null array is written as
        // length -1 so the reader can restore null.
        dest.writeByteArray(smallAvatar);
        dest.writeByteArray(bigAvatar);
        // The caller's flags are passed on so the nested status object is written under the same
        // write mode.
        dest.writeParcelable(mRobotStatus, flags);
        dest.writeString(Thing_Image_Url);
        dest.writeByteArray(wall_line_x);
        dest.writeByteArray(wall_line_y);
        dest.writeByteArray(wall_rect_x);
        dest.writeByteArray(wall_rect_y);
        dest.writeInt(wall_line_point_num);
        dest.writeInt(wall_rect_point_num);
        // Int arrays follow the same length-prefix rule as byte arrays, with null recorded as
        // length -1.
        dest.writeIntArray(goto_point);
        dest.writeIntArray(charger_point);
        dest.writeByteArray(goto_path_x);
        dest.writeByteArray(goto_path_y);
        dest.writeByte(continue_clean ? (byte) 1 : (byte) 0);
        dest.writeString(map_data);
        dest.writeInt(full_map_version);
        dest.writeIntArray(ul_pos);
        dest.writeIntArray(dr_pos);
        dest.writeString(yugong_software_version);
        dest.writeString(vendor_software_version);
        dest.writeString(vendor_system_version);
        dest.writeString(vendor_firmware_version);
        dest.writeString(lamp_working_status);
        dest.writeString(sock_working_status);
        dest.writeString(lamp_working_mode);
        dest.writeInt(color_red_value);
        dest.writeInt(color_green_value);
        dest.writeInt(color_blue_value);
        dest.writeInt(color_saturation);
        dest.writeInt(color_white_value);
        dest.writeInt(color_temperature);
        dest.writeIntArray(forbidden_zone_x);
        dest.writeIntArray(forbidden_zone_y);
        dest.writeIntArray(planning_rect_x);
        dest.writeIntArray(planning_rect_y);
        dest.writeIntArray(laser_wall_line_x);
        dest.writeIntArray(laser_wall_line_y);
        dest.writeIntArray(laser_goto_path_x);
        dest.writeIntArray(laser_goto_path_y);
        // The last three values in the parcel order are one int and two booleans. Any new field
        // must be added after them here and in the constructor.
        dest.writeInt(current_status_percentage);
        dest.writeByte(over_ridge ? (byte) 1 : (byte) 0);
        dest.writeByte(Is_CommonlyUsed_Thing ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and only CREATOR calls it. Each
     * read moves through the parcel, so one mismatched type or skipped field misaligns all the
     * fields after it.
     */
    protected RobotInfo(Parcel in) {
        thingName = in.readString();
        roomId = in.readString();
        nickName = in.readString();
        roomName = in.readString();
        // Overwrites the "" default with whatever was written, which may be null.
        workStatus = in.readString();
        // Any nonzero byte counts as true. For example, 1 gives true and 0 gives false.
        connected = in.readByte() != 0;
        battery = in.readInt();
        isAdminUser = in.readByte() != 0;
        redColor = in.readInt();
        greenColor = in.readInt();
        blueColor = in.readInt();
        whiteColor = in.readInt();
        sub_type = in.readString();
        firmwareVersion = in.readString();
        // createByteArray returns null when the stored length is -1, so an absent avatar is
        // restored as null.
        smallAvatar = in.createByteArray();
        bigAvatar = in.createByteArray();
        // Uses RobotStatus's class loader to create the nested object. A null written by
        // writeParcelable comes back as null.
        mRobotStatus = in.readParcelable(RobotStatus.class.getClassLoader());
        Thing_Image_Url = in.readString();
        wall_line_x = in.createByteArray();
        wall_line_y = in.createByteArray();
        wall_rect_x = in.createByteArray();
        wall_rect_y = in.createByteArray();
        wall_line_point_num = in.readInt();
        wall_rect_point_num = in.readInt();
        // createIntArray allocates a new array from the stored length. A -1 length yields null.
        goto_point = in.createIntArray();
        charger_point = in.createIntArray();
        goto_path_x = in.createByteArray();
        goto_path_y = in.createByteArray();
        continue_clean = in.readByte() != 0;
        map_data = in.readString();
        full_map_version = in.readInt();
        ul_pos = in.createIntArray();
        dr_pos = in.createIntArray();
        yugong_software_version = in.readString();
        vendor_software_version = in.readString();
        vendor_system_version = in.readString();
        vendor_firmware_version = in.readString();
        lamp_working_status = in.readString();
        sock_working_status = in.readString();
        lamp_working_mode = in.readString();
        color_red_value = in.readInt();
        color_green_value = in.readInt();
        color_blue_value = in.readInt();
        color_saturation = in.readInt();
        color_white_value = in.readInt();
        color_temperature = in.readInt();
        forbidden_zone_x = in.createIntArray();
        forbidden_zone_y = in.createIntArray();
        planning_rect_x = in.createIntArray();
        planning_rect_y = in.createIntArray();
        laser_wall_line_x = in.createIntArray();
        laser_wall_line_y = in.createIntArray();
        laser_goto_path_x = in.createIntArray();
        laser_goto_path_y = in.createIntArray();
        current_status_percentage = in.readInt();
        over_ridge = in.readByte() != 0;
        // The final read. It must stay the last one, matching the final write in writeToParcel.
        Is_CommonlyUsed_Thing = in.readByte() != 0;
    }
}

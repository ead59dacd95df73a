/*
 * Holds a flat snapshot of one device's state as plain fields and passes it between Android
 * components by implementing Parcelable. Values come in through the no-argument constructor plus
 * setters, or through the Parcel constructor, and go out through getters; toString renders every
 * field. writeToParcel and the protected Parcel constructor are a matched pair. They must visit
 * the same fields in the same order with matching types, because a Parcel stores values by
 * position and not by name. Nothing here validates, converts or cross-checks fields, and each
 * setter replaces exactly one field with no synchronization.
 */
package com.renvivan.model.awsInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class declares instance fields plus the static CREATOR and does not override equals or
 * hashCode. Two instances holding identical values are therefore unequal under equals, and a
 * HashSet or HashMap keyed on them compares by identity.
 */
public class AwsRobotStatus implements Parcelable {

    /**
     * robotType is the first value written to and read from the Parcel. Because it is a String it
     * may be null, and Parcel.writeString and readString carry a null through unchanged.
     */
    private String robotType;
    /**
     * The getter for this field is isOnline(), but the setter is setOnline(boolean), so the "is"
     * prefix belongs to the field and the getter only. Like every boolean here, it crosses a
     * Parcel as one byte.
     */
    private boolean isOnline;
    /**
     * This follows the same naming split as isOnline: the getter is isAdmin() and the setter is
     * setAdmin(boolean), which assigns this field.
     */
    private boolean isAdmin;
    /**
     * thing_Name has a capital N, unlike thing_nick_name below it. The accessors keep that exact
     * casing as getThing_Name and setThing_Name.
     */
    private String thing_Name;
    private String thing_nick_name;
    private String sub_type;
    /**
     * firmware_version and the four version Strings after it are stored as opaque text. No method
     * here parses, compares or orders them.
     */
    private String firmware_version;
    private String yugong_software_version;
    private String vendor_software_version;
    private String vendor_system_version;
    private String vendor_firmware_version;
    /**
     * working_status has a reported_working_status counterpart further down. The class stores the
     * two independently and no method copies one into the other, so they can hold different values
     * at the same time.
     */
    private String working_status;
    /**
     * battery_level is a plain int with no range check. setBattery_level accepts any int,
     * including negative values or values above 100, and stores it unchanged.
     */
    private int battery_level;
    /**
     * fan_status is an int, while the neighbouring working_status is a String. Each is parceled
     * with its own writer, writeInt here and writeString there, and the reader must use the same
     * type.
     */
    private int fan_status;
    /**
     * error_info has no reported_ counterpart. It is a single String that passes through the
     * Parcel and toString unchanged.
     */
    private String error_info;
    private String lamp_status;
    /**
     * The four ints red_value through white_value are stored and parceled as separate ints, with
     * no clamping to any channel range. reported_red_value through reported_white_value mirror all
     * four of them.
     */
    private int red_value;
    private int green_value;
    private int blue_value;
    private int white_value;
    /**
     * lamp_working_status and sock_working_status each have a reported_ counterpart.
     * lamp_working_mode, declared next, does not.
     */
    private String lamp_working_status;
    private String sock_working_status;
    private String lamp_working_mode;
    /**
     * The color_ ints form a group separate from red_value and its siblings, and the class never
     * syncs the two groups. Only color_red_value, color_green_value and color_blue_value have
     * reported_ counterparts. Saturation, white and temperature do not.
     */
    private int color_red_value;
    private int color_green_value;
    private int color_blue_value;
    private int color_saturation;
    private int color_white_value;
    private int color_temperature;
    /**
     * There are exactly three sock status Strings, numbered 1 to 3, and each has a matching
     * reported_ field.
     */
    private String sock1_status;
    private String sock2_status;
    private String sock3_status;
    private String temper_status;
    /**
     * set_tem, air_tem and floor_tem are doubles written with writeDouble, so fractional values
     * such as 21.5 survive a Parcel round trip exactly. Only set_tem has a reported_ counterpart.
     */
    private double set_tem;
    private double air_tem;
    /**
     * control_mode, safe_lock and workmode each have a reported_ counterpart. freeze_protect and
     * poweron_state do not.
     */
    private String control_mode;
    private String safe_lock;
    private double floor_tem;
    private String workmode;
    private String freeze_protect;
    /**
     * outer_sen_top, inter_sen_cal and outer_sen_cal are three independent doubles with no
     * reported_ counterparts. The class applies no arithmetic to them.
     */
    private double outer_sen_top;
    private double inter_sen_cal;
    private double outer_sen_cal;
    private String bgl;
    private String poweron_state;
    /**
     * formType is an int that stays 0 on a new instance until setFormType runs. Zero is therefore
     * indistinguishable from "never set".
     */
    private int formType;
    /**
     * The wall_ and goto_path_ coordinates are held as Strings, while the laser_ fields further
     * down hold int arrays. The class does not parse or convert between the two forms.
     */
    private String wall_line_x;
    private String wall_line_y;
    private String wall_rect_x;
    private String wall_rect_y;
    private String goto_path_x;
    private String goto_path_y;
    /**
     * wall_line_point_num and wall_rect_point_num are stored separately from the coordinate
     * Strings. Nothing here derives them from those Strings or checks that they agree.
     */
    private int wall_line_point_num;
    private int wall_rect_point_num;
    /**
     * goto_point and charger_point are initialized to null explicitly. That is the same value
     * every other array field here receives implicitly, so getGoto_point returns null until a
     * setter or the Parcel constructor assigns it.
     */
    private double[] goto_point = null;
    private  double[] charger_point=null;
    private double clean_area;
    /**
     * map_data and MapData, declared further down, are two distinct String fields with separate
     * accessors, getMap_data and getMapData. Writing one leaves the other untouched.
     */
    private String map_data;
    private int full_map_version;
    /**
     * ul_pos and dr_pos are int arrays of any length, including null. The Parcel stores each as a
     * length prefix followed by its elements.
     */
    private int[] ul_pos;
    private int[] dr_pos;
    private String MapData;
    /**
     * MapWidth, MapHigh and MapSiz are independent ints. The class never checks them against each
     * other or against the length of MapData.
     */
    private int MapWidth;
    private int MapHigh;
    private String ClearHistoryPoints;
    private int RobotTheta;
    private int MapSiz;
    private double MapResolution;
    /**
     * ChargerPoint is a List of Integer and is separate from the double array charger_point
     * declared above it. The two have different element types and are never kept in step.
     */
    private List<Integer> ChargerPoint;
    /**
     * RobotPointX and RobotPointY are parallel Lists of Double. Nothing enforces equal lengths, so
     * a consumer pairing them by index must handle a mismatch itself.
     */
    private List<Double> RobotPointX;
    private List<Double> RobotPointY;
    private List<Integer> MapOrigin;
    /**
     * The accessors are isDrawTrack and setDrawTrack. The setter's parameter drawTrack differs
     * from this field only by letter case.
     */
    private boolean DrawTrack;
    private List<Integer> RobotPoint;
    private boolean map_research_completed;
    /**
     * voice_switch is a String rather than a boolean, so the values it can hold are whatever text
     * a caller stores. reported_voice_switch mirrors it.
     */
    private String voice_switch;
    private boolean continue_clean;
    /**
     * Each reported_ field from here down is a separate slot alongside its base field. Reading one
     * never falls back to the other, and both are parceled as their own entries.
     */
    private String reported_working_status;
    private String reported_lamp_status;
    private int reported_red_value;
    private int reported_green_value;
    private int reported_blue_value;
    private int reported_white_value;
    private String reported_sock1_status;
    private String reported_sock2_status;
    private String reported_sock3_status;
    private double reported_set_tem;
    private String reported_temper_status;
    private String reported_control_mode;
    private String reported_safe_lock;
    private String reported_workmode;
    /**
     * The four numbered channels and the usb channel each have a working-status String, and the
     * five reported_channel_ fields after them mirror them one to one.
     */
    private String channel_1_working_status;
    private String channel_2_working_status;
    private String channel_3_working_status;
    private String channel_4_working_status;
    private String channel_usb_working_status;
    private String reported_channel_1_working_status;
    private String reported_channel_2_working_status;
    private String reported_channel_3_working_status;
    private String reported_channel_4_working_status;
    private String reported_channel_usb_working_status;
    private String reported_lamp_working_status;
    private String reported_sock_working_status;
    private int reported_color_red_value;
    private int reported_color_green_value;
    private int reported_color_blue_value;
    private String reported_voice_switch;
    /**
     * These four x and y pairs of int arrays are stored as given. No code here checks that an x
     * array and its y array are the same length or non-null.
     */
    private int[] forbidden_zone_x;
    private int[] forbidden_zone_y;
    private int[] planning_rect_x;
    private int[] planning_rect_y;
    private int[] laser_wall_line_x;
    private int[] laser_wall_line_y;
    private int[] laser_goto_path_x;
    private int[] laser_goto_path_y;
    /**
     * current_status_percentage is an int with no clamp to 0..100. Any value a setter supplies is
     * kept and parceled unchanged.
     */
    private int current_status_percentage;
    private boolean over_ridge;
    /**
     * PointData starts with a capital letter. setPointData assigns it from the lower-case
     * parameter pointData, which differs only in case.
     */
    private String PointData;
    /**
     * The getter for this flag is isHasWaterTank, formed by adding "is" in front of the field
     * name.
     */
    private boolean hasWaterTank;
    /**
     * water_level and water_level_tab each have a reported_ counterpart. All four are plain
     * Strings.
     */
    private String water_level;
    private String reported_water_level;
    private String water_level_tab;
    private String reported_water_level_tab;
    /**
     * robotX and robotY are single Strings, unlike the RobotPointX and RobotPointY Lists. The
     * class does not relate the two representations.
     */
    private String robotX;
    private String robotY;
    /**
     * pointNum and cleanTime are the last two values in the Parcel layout. A field added after
     * them must be written after cleanTime and read after it too.
     */
    private int pointNum;
    private int cleanTime;

    /**
     * Leaves every field at its Java default: null for Strings, arrays and Lists, 0 for ints, 0.0
     * for doubles and false for booleans. Unlike the Parcel constructor, it creates no ArrayList,
     * so getChargerPoint and the other List getters return null on a fresh instance.
     */
    public AwsRobotStatus() {
    }

    /**
     * Each getter returns its field as stored, with no defaulting, so a field never set yields
     * null, 0, 0.0 or false.
     */
    public String getRobotType() {
        return robotType;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getThing_Name() {
        return thing_Name;
    }

    public String getThing_nick_name() {
        return thing_nick_name;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getYugong_software_version() {
        return yugong_software_version;
    }

    public String getVendor_software_version() {
        return vendor_software_version;
    }

    public String getVendor_system_version() {
        return vendor_system_version;
    }

    public String getVendor_firmware_version() {
        return vendor_firmware_version;
    }

    public String getWorking_status() {
        return working_status;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public int getFan_status() {
        return fan_status;
    }

    public String getError_info() {
        return error_info;
    }

    public String getLamp_status() {
        return lamp_status;
    }

    public int getRed_value() {
        return red_value;
    }

    public int getGreen_value() {
        return green_value;
    }

    public int getBlue_value() {
        return blue_value;
    }

    public int getWhite_value() {
        return white_value;
    }

    public String getLamp_working_status() {
        return lamp_working_status;
    }

    public String getSock_working_status() {
        return sock_working_status;
    }

    public String getLamp_working_mode() {
        return lamp_working_mode;
    }

    public int getColor_red_value() {
        return color_red_value;
    }

    public int getColor_green_value() {
        return color_green_value;
    }

    public int getColor_blue_value() {
        return color_blue_value;
    }

    public int getColor_saturation() {
        return color_saturation;
    }

    public int getColor_white_value() {
        return color_white_value;
    }

    public int getColor_temperature() {
        return color_temperature;
    }

    public String getSock1_status() {
        return sock1_status;
    }

    public String getSock2_status() {
        return sock2_status;
    }

    public String getSock3_status() {
        return sock3_status;
    }

    public String getTemper_status() {
        return temper_status;
    }

    public double getSet_tem() {
        return set_tem;
    }

    public double getAir_tem() {
        return air_tem;
    }

    public String getControl_mode() {
        return control_mode;
    }

    public String getSafe_lock() {
        return safe_lock;
    }

    public double getFloor_tem() {
        return floor_tem;
    }

    public String getWorkmode() {
        return workmode;
    }

    public String getFreeze_protect() {
        return freeze_protect;
    }

    public double getOuter_sen_top() {
        return outer_sen_top;
    }

    public double getInter_sen_cal() {
        return inter_sen_cal;
    }

    public double getOuter_sen_cal() {
        return outer_sen_cal;
    }

    public String getBgl() {
        return bgl;
    }

    public String getPoweron_state() {
        return poweron_state;
    }

    public int getFormType() {
        return formType;
    }

    public String getWall_line_x() {
        return wall_line_x;
    }

    public String getWall_line_y() {
        return wall_line_y;
    }

    public String getWall_rect_x() {
        return wall_rect_x;
    }

    public String getWall_rect_y() {
        return wall_rect_y;
    }

    public String getGoto_path_x() {
        return goto_path_x;
    }

    public String getGoto_path_y() {
        return goto_path_y;
    }

    public int getWall_line_point_num() {
        return wall_line_point_num;
    }

    public int getWall_rect_point_num() {
        return wall_rect_point_num;
    }

    /**
     * Returns the array reference itself, not a copy. Writing into the returned array changes this
     * object's state and what a later writeToParcel sends. The same holds for every array getter
     * here.
     */
    public double[] getGoto_point() {
        return goto_point;
    }

    public double[] getCharger_point() {
        return charger_point;
    }

    public double getClean_area() {
        return clean_area;
    }

    public String getMap_data() {
        return map_data;
    }

    public int getFull_map_version() {
        return full_map_version;
    }

    public int[] getUl_pos() {
        return ul_pos;
    }

    public int[] getDr_pos() {
        return dr_pos;
    }

    /**
     * getMapData reads the capitalized MapData field. getMap_data, declared earlier, reads the
     * separate map_data field.
     */
    public String getMapData() {
        return MapData;
    }

    public int getMapWidth() {
        return MapWidth;
    }

    public int getMapHigh() {
        return MapHigh;
    }

    public String getClearHistoryPoints() {
        return ClearHistoryPoints;
    }

    public int getRobotTheta() {
        return RobotTheta;
    }

    public int getMapSiz() {
        return MapSiz;
    }

    public double getMapResolution() {
        return MapResolution;
    }

    /**
     * Returns the stored List directly, so adding to or removing from it changes this object.
     * After construction from a Parcel it is a fresh ArrayList. After the no-argument constructor
     * it is null until set.
     */
    public List<Integer> getChargerPoint() {
        return ChargerPoint;
    }

    public List<Double> getRobotPointX() {
        return RobotPointX;
    }

    public List<Double> getRobotPointY() {
        return RobotPointY;
    }

    public List<Integer> getMapOrigin() {
        return MapOrigin;
    }

    public boolean isDrawTrack() {
        return DrawTrack;
    }

    /**
     * RobotPoint is a List of Integer and is distinct from RobotPointX and RobotPointY, which hold
     * Doubles.
     */
    public List<Integer> getRobotPoint() {
        return RobotPoint;
    }

    public boolean isMap_research_completed() {
        return map_research_completed;
    }

    public String getVoice_switch() {
        return voice_switch;
    }

    public boolean isContinue_clean() {
        return continue_clean;
    }

    public String getReported_working_status() {
        return reported_working_status;
    }

    public String getReported_lamp_status() {
        return reported_lamp_status;
    }

    public int getReported_red_value() {
        return reported_red_value;
    }

    public int getReported_green_value() {
        return reported_green_value;
    }

    public int getReported_blue_value() {
        return reported_blue_value;
    }

    public int getReported_white_value() {
        return reported_white_value;
    }

    public String getReported_sock1_status() {
        return reported_sock1_status;
    }

    public String getReported_sock2_status() {
        return reported_sock2_status;
    }

    public String getReported_sock3_status() {
        return reported_sock3_status;
    }

    public double getReported_set_tem() {
        return reported_set_tem;
    }

    public String getReported_temper_status() {
        return reported_temper_status;
    }

    public String getReported_control_mode() {
        return reported_control_mode;
    }

    public String getReported_safe_lock() {
        return reported_safe_lock;
    }

    public String getReported_workmode() {
        return reported_workmode;
    }

    public String getChannel_1_working_status() {
        return channel_1_working_status;
    }

    public String getChannel_2_working_status() {
        return channel_2_working_status;
    }

    public String getChannel_3_working_status() {
        return channel_3_working_status;
    }

    public String getChannel_4_working_status() {
        return channel_4_working_status;
    }

    public String getChannel_usb_working_status() {
        return channel_usb_working_status;
    }

    public String getReported_channel_1_working_status() {
        return reported_channel_1_working_status;
    }

    public String getReported_channel_2_working_status() {
        return reported_channel_2_working_status;
    }

    public String getReported_channel_3_working_status() {
        return reported_channel_3_working_status;
    }

    public String getReported_channel_4_working_status() {
        return reported_channel_4_working_status;
    }

    public String getReported_channel_usb_working_status() {
        return reported_channel_usb_working_status;
    }

    public String getReported_lamp_working_status() {
        return reported_lamp_working_status;
    }

    public String getReported_sock_working_status() {
        return reported_sock_working_status;
    }

    public int getReported_color_red_value() {
        return reported_color_red_value;
    }

    public int getReported_color_green_value() {
        return reported_color_green_value;
    }

    public int getReported_color_blue_value() {
        return reported_color_blue_value;
    }

    public String getReported_voice_switch() {
        return reported_voice_switch;
    }

    public int[] getForbidden_zone_x() {
        return forbidden_zone_x;
    }

    public int[] getForbidden_zone_y() {
        return forbidden_zone_y;
    }

    public int[] getPlanning_rect_x() {
        return planning_rect_x;
    }

    public int[] getPlanning_rect_y() {
        return planning_rect_y;
    }

    public int[] getLaser_wall_line_x() {
        return laser_wall_line_x;
    }

    public int[] getLaser_wall_line_y() {
        return laser_wall_line_y;
    }

    public int[] getLaser_goto_path_x() {
        return laser_goto_path_x;
    }

    public int[] getLaser_goto_path_y() {
        return laser_goto_path_y;
    }

    public int getCurrent_status_percentage() {
        return current_status_percentage;
    }

    public boolean isOver_ridge() {
        return over_ridge;
    }

    public String getPointData() {
        return PointData;
    }

    public boolean isHasWaterTank() {
        return hasWaterTank;
    }

    public String getWater_level() {
        return water_level;
    }

    public String getReported_water_level() {
        return reported_water_level;
    }

    public String getWater_level_tab() {
        return water_level_tab;
    }

    public String getReported_water_level_tab() {
        return reported_water_level_tab;
    }

    public String getRobotX() {
        return robotX;
    }

    public String getRobotY() {
        return robotY;
    }

    public int getPointNum() {
        return pointNum;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    /**
     * Each setter assigns exactly one field with no validation, trimming or null check, and none
     * triggers any other update.
     */
    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /**
     * Because the parameter is named online and the field isOnline, the assignment needs no this.
     * qualifier. Renaming the parameter to isOnline would make this line assign the parameter to
     * itself.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setThing_Name(String thing_Name) {
        this.thing_Name = thing_Name;
    }

    public void setThing_nick_name(String thing_nick_name) {
        this.thing_nick_name = thing_nick_name;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setYugong_software_version(String yugong_software_version) {
        this.yugong_software_version = yugong_software_version;
    }

    public void setVendor_software_version(String vendor_software_version) {
        this.vendor_software_version = vendor_software_version;
    }

    public void setVendor_system_version(String vendor_system_version) {
        this.vendor_system_version = vendor_system_version;
    }

    public void setVendor_firmware_version(String vendor_firmware_version) {
        this.vendor_firmware_version = vendor_firmware_version;
    }

    public void setWorking_status(String working_status) {
        this.working_status = working_status;
    }

    /**
     * A negative or over-range battery value is stored as given. Any check must happen in the
     * caller.
     */
    public void setBattery_level(int battery_level) {
        this.battery_level = battery_level;
    }

    public void setFan_status(int fan_status) {
        this.fan_status = fan_status;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public void setLamp_status(String lamp_status) {
        this.lamp_status = lamp_status;
    }

    public void setRed_value(int red_value) {
        this.red_value = red_value;
    }

    public void setGreen_value(int green_value) {
        this.green_value = green_value;
    }

    public void setBlue_value(int blue_value) {
        this.blue_value = blue_value;
    }

    public void setWhite_value(int white_value) {
        this.white_value = white_value;
    }

    public void setLamp_working_status(String lamp_working_status) {
        this.lamp_working_status = lamp_working_status;
    }

    public void setSock_working_status(String sock_working_status) {
        this.sock_working_status = sock_working_status;
    }

    public void setLamp_working_mode(String lamp_working_mode) {
        this.lamp_working_mode = lamp_working_mode;
    }

    public void setColor_red_value(int color_red_value) {
        this.color_red_value = color_red_value;
    }

    public void setColor_green_value(int color_green_value) {
        this.color_green_value = color_green_value;
    }

    public void setColor_blue_value(int color_blue_value) {
        this.color_blue_value = color_blue_value;
    }

    public void setColor_saturation(int color_saturation) {
        this.color_saturation = color_saturation;
    }

    public void setColor_white_value(int color_white_value) {
        this.color_white_value = color_white_value;
    }

    public void setColor_temperature(int color_temperature) {
        this.color_temperature = color_temperature;
    }

    public void setSock1_status(String sock1_status) {
        this.sock1_status = sock1_status;
    }

    public void setSock2_status(String sock2_status) {
        this.sock2_status = sock2_status;
    }

    public void setSock3_status(String sock3_status) {
        this.sock3_status = sock3_status;
    }

    public void setTemper_status(String temper_status) {
        this.temper_status = temper_status;
    }

    public void setSet_tem(double set_tem) {
        this.set_tem = set_tem;
    }

    public void setAir_tem(double air_tem) {
        this.air_tem = air_tem;
    }

    public void setControl_mode(String control_mode) {
        this.control_mode = control_mode;
    }

    public void setSafe_lock(String safe_lock) {
        this.safe_lock = safe_lock;
    }

    public void setFloor_tem(double floor_tem) {
        this.floor_tem = floor_tem;
    }

    public void setWorkmode(String workmode) {
        this.workmode = workmode;
    }

    public void setFreeze_protect(String freeze_protect) {
        this.freeze_protect = freeze_protect;
    }

    public void setOuter_sen_top(double outer_sen_top) {
        this.outer_sen_top = outer_sen_top;
    }

    public void setInter_sen_cal(double inter_sen_cal) {
        this.inter_sen_cal = inter_sen_cal;
    }

    public void setOuter_sen_cal(double outer_sen_cal) {
        this.outer_sen_cal = outer_sen_cal;
    }

    public void setBgl(String bgl) {
        this.bgl = bgl;
    }

    public void setPoweron_state(String poweron_state) {
        this.poweron_state = poweron_state;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public void setWall_line_x(String wall_line_x) {
        this.wall_line_x = wall_line_x;
    }

    public void setWall_line_y(String wall_line_y) {
        this.wall_line_y = wall_line_y;
    }

    public void setWall_rect_x(String wall_rect_x) {
        this.wall_rect_x = wall_rect_x;
    }

    public void setWall_rect_y(String wall_rect_y) {
        this.wall_rect_y = wall_rect_y;
    }

    public void setGoto_path_x(String goto_path_x) {
        this.goto_path_x = goto_path_x;
    }

    public void setGoto_path_y(String goto_path_y) {
        this.goto_path_y = goto_path_y;
    }

    public void setWall_line_point_num(int wall_line_point_num) {
        this.wall_line_point_num = wall_line_point_num;
    }

    public void setWall_rect_point_num(int wall_rect_point_num) {
        this.wall_rect_point_num = wall_rect_point_num;
    }

    /**
     * Stores the caller's array reference without copying. Later changes the caller makes to that
     * array show up here and in any later parceling.
     */
    public void setGoto_point(double[] goto_point) {
        this.goto_point = goto_point;
    }

    public void setCharger_point(double[] charger_point) {
        this.charger_point = charger_point;
    }

    public void setClean_area(double clean_area) {
        this.clean_area = clean_area;
    }

    public void setMap_data(String map_data) {
        this.map_data = map_data;
    }

    public void setFull_map_version(int full_map_version) {
        this.full_map_version = full_map_version;
    }

    public void setUl_pos(int[] ul_pos) {
        this.ul_pos = ul_pos;
    }

    public void setDr_pos(int[] dr_pos) {
        this.dr_pos = dr_pos;
    }

    /**
     * The parameter mapData differs from the field MapData only by case. The unqualified name on
     * the left therefore resolves to the field, and the assignment works.
     */
    public void setMapData(String mapData) {
        MapData = mapData;
    }

    public void setMapWidth(int mapWidth) {
        MapWidth = mapWidth;
    }

    public void setMapHigh(int mapHigh) {
        MapHigh = mapHigh;
    }

    public void setClearHistoryPoints(String clearHistoryPoints) {
        ClearHistoryPoints = clearHistoryPoints;
    }

    public void setRobotTheta(int robotTheta) {
        RobotTheta = robotTheta;
    }

    public void setMapSiz(int mapSiz) {
        MapSiz = mapSiz;
    }

    public void setMapResolution(double mapResolution) {
        MapResolution = mapResolution;
    }

    /**
     * Accepts any List, including null or an immutable one. The Parcel constructor later replaces
     * whatever was here with a new ArrayList on the receiving side.
     */
    public void setChargerPoint(List<Integer> chargerPoint) {
        ChargerPoint = chargerPoint;
    }

    public void setRobotPointX(List<Double> robotPointX) {
        RobotPointX = robotPointX;
    }

    public void setRobotPointY(List<Double> robotPointY) {
        RobotPointY = robotPointY;
    }

    public void setMapOrigin(List<Integer> mapOrigin) {
        MapOrigin = mapOrigin;
    }

    public void setDrawTrack(boolean drawTrack) {
        DrawTrack = drawTrack;
    }

    public void setRobotPoint(List<Integer> robotPoint) {
        RobotPoint = robotPoint;
    }

    public void setMap_research_completed(boolean map_research_completed) {
        this.map_research_completed = map_research_completed;
    }

    public void setVoice_switch(String voice_switch) {
        this.voice_switch = voice_switch;
    }

    public void setContinue_clean(boolean continue_clean) {
        this.continue_clean = continue_clean;
    }

    public void setReported_working_status(String reported_working_status) {
        this.reported_working_status = reported_working_status;
    }

    public void setReported_lamp_status(String reported_lamp_status) {
        this.reported_lamp_status = reported_lamp_status;
    }

    public void setReported_red_value(int reported_red_value) {
        this.reported_red_value = reported_red_value;
    }

    public void setReported_green_value(int reported_green_value) {
        this.reported_green_value = reported_green_value;
    }

    public void setReported_blue_value(int reported_blue_value) {
        this.reported_blue_value = reported_blue_value;
    }

    public void setReported_white_value(int reported_white_value) {
        this.reported_white_value = reported_white_value;
    }

    public void setReported_sock1_status(String reported_sock1_status) {
        this.reported_sock1_status = reported_sock1_status;
    }

    public void setReported_sock2_status(String reported_sock2_status) {
        this.reported_sock2_status = reported_sock2_status;
    }

    public void setReported_sock3_status(String reported_sock3_status) {
        this.reported_sock3_status = reported_sock3_status;
    }

    public void setReported_set_tem(double reported_set_tem) {
        this.reported_set_tem = reported_set_tem;
    }

    public void setReported_temper_status(String reported_temper_status) {
        this.reported_temper_status = reported_temper_status;
    }

    public void setReported_control_mode(String reported_control_mode) {
        this.reported_control_mode = reported_control_mode;
    }

    public void setReported_safe_lock(String reported_safe_lock) {
        this.reported_safe_lock = reported_safe_lock;
    }

    public void setReported_workmode(String reported_workmode) {
        this.reported_workmode = reported_workmode;
    }

    public void setChannel_1_working_status(String channel_1_working_status) {
        this.channel_1_working_status = channel_1_working_status;
    }

    public void setChannel_2_working_status(String channel_2_working_status) {
        this.channel_2_working_status = channel_2_working_status;
    }

    public void setChannel_3_working_status(String channel_3_working_status) {
        this.channel_3_working_status = channel_3_working_status;
    }

    public void setChannel_4_working_status(String channel_4_working_status) {
        this.channel_4_working_status = channel_4_working_status;
    }

    public void setChannel_usb_working_status(String channel_usb_working_status) {
        this.channel_usb_working_status = channel_usb_working_status;
    }

    public void setReported_channel_1_working_status(String reported_channel_1_working_status) {
        this.reported_channel_1_working_status = reported_channel_1_working_status;
    }

    public void setReported_channel_2_working_status(String reported_channel_2_working_status) {
        this.reported_channel_2_working_status = reported_channel_2_working_status;
    }

    public void setReported_channel_3_working_status(String reported_channel_3_working_status) {
        this.reported_channel_3_working_status = reported_channel_3_working_status;
    }

    public void setReported_channel_4_working_status(String reported_channel_4_working_status) {
        this.reported_channel_4_working_status = reported_channel_4_working_status;
    }

    public void setReported_channel_usb_working_status(String reported_channel_usb_working_status) {
        this.reported_channel_usb_working_status = reported_channel_usb_working_status;
    }

    public void setReported_lamp_working_status(String reported_lamp_working_status) {
        this.reported_lamp_working_status = reported_lamp_working_status;
    }

    public void setReported_sock_working_status(String reported_sock_working_status) {
        this.reported_sock_working_status = reported_sock_working_status;
    }

    public void setReported_color_red_value(int reported_color_red_value) {
        this.reported_color_red_value = reported_color_red_value;
    }

    public void setReported_color_green_value(int reported_color_green_value) {
        this.reported_color_green_value = reported_color_green_value;
    }

    public void setReported_color_blue_value(int reported_color_blue_value) {
        this.reported_color_blue_value = reported_color_blue_value;
    }

    public void setReported_voice_switch(String reported_voice_switch) {
        this.reported_voice_switch = reported_voice_switch;
    }

    /**
     * The x and y forbidden-zone setters are separate calls. A caller updating a zone must set
     * both, or the pair will briefly hold arrays from different updates.
     */
    public void setForbidden_zone_x(int[] forbidden_zone_x) {
        this.forbidden_zone_x = forbidden_zone_x;
    }

    public void setForbidden_zone_y(int[] forbidden_zone_y) {
        this.forbidden_zone_y = forbidden_zone_y;
    }

    public void setPlanning_rect_x(int[] planning_rect_x) {
        this.planning_rect_x = planning_rect_x;
    }

    public void setPlanning_rect_y(int[] planning_rect_y) {
        this.planning_rect_y = planning_rect_y;
    }

    public void setLaser_wall_line_x(int[] laser_wall_line_x) {
        this.laser_wall_line_x = laser_wall_line_x;
    }

    public void setLaser_wall_line_y(int[] laser_wall_line_y) {
        this.laser_wall_line_y = laser_wall_line_y;
    }

    public void setLaser_goto_path_x(int[] laser_goto_path_x) {
        this.laser_goto_path_x = laser_goto_path_x;
    }

    public void setLaser_goto_path_y(int[] laser_goto_path_y) {
        this.laser_goto_path_y = laser_goto_path_y;
    }

    /**
     * No range check is applied, so values outside 0..100 are kept as given.
     */
    public void setCurrent_status_percentage(int current_status_percentage) {
        this.current_status_percentage = current_status_percentage;
    }

    public void setOver_ridge(boolean over_ridge) {
        this.over_ridge = over_ridge;
    }

    public void setPointData(String pointData) {
        PointData = pointData;
    }

    public void setHasWaterTank(boolean hasWaterTank) {
        this.hasWaterTank = hasWaterTank;
    }

    public void setWater_level(String water_level) {
        this.water_level = water_level;
    }

    public void setReported_water_level(String reported_water_level) {
        this.reported_water_level = reported_water_level;
    }

    public void setWater_level_tab(String water_level_tab) {
        this.water_level_tab = water_level_tab;
    }

    public void setReported_water_level_tab(String reported_water_level_tab) {
        this.reported_water_level_tab = reported_water_level_tab;
    }

    public void setRobotX(String robotX) {
        this.robotX = robotX;
    }

    public void setRobotY(String robotY) {
        this.robotY = robotY;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    /**
     * Builds a single String naming every field in declaration order. String values are wrapped in
     * single quotes. A null String prints as 'null', so a null and the literal text "null" render
     * identically.
     */
    @Override
    public String toString() {
        // Arrays go through Arrays.toString, so goto_point {1.5, 2.0} renders as "[1.5, 2.0]" and
        // a null array as "null". Plain concatenation would print a type code and hash instead.
        // Lists use their own toString.
        return "AwsRobotStatus{" +
                "robotType='" + robotType + '\'' +
                ", isOnline=" + isOnline +
                ", isAdmin=" + isAdmin +
                ", thing_Name='" + thing_Name + '\'' +
                ", thing_nick_name='" + thing_nick_name + '\'' +
                ", sub_type='" + sub_type + '\'' +
                ", firmware_version='" + firmware_version + '\'' +
                ", yugong_software_version='" + yugong_software_version + '\'' +
                ", vendor_software_version='" + vendor_software_version + '\'' +
                ", vendor_system_version='" + vendor_system_version + '\'' +
                ", vendor_firmware_version='" + vendor_firmware_version + '\'' +
                ", working_status='" + working_status + '\'' +
                ", battery_level=" + battery_level +
                ", fan_status=" + fan_status +
                ", error_info='" + error_info + '\'' +
                ", lamp_status='" + lamp_status + '\'' +
                ", red_value=" + red_value +
                ", green_value=" + green_value +
                ", blue_value=" + blue_value +
                ", white_value=" + white_value +
                ", lamp_working_status='" + lamp_working_status + '\'' +
                ", sock_working_status='" + sock_working_status + '\'' +
                ", lamp_working_mode='" + lamp_working_mode + '\'' +
                ", color_red_value=" + color_red_value +
                ", color_green_value=" + color_green_value +
                ", color_blue_value=" + color_blue_value +
                ", color_saturation=" + color_saturation +
                ", color_white_value=" + color_white_value +
                ", color_temperature=" + color_temperature +
                ", sock1_status='" + sock1_status + '\'' +
                ", sock2_status='" + sock2_status + '\'' +
                ", sock3_status='" + sock3_status + '\'' +
                ", temper_status='" + temper_status + '\'' +
                ", set_tem=" + set_tem +
                ", air_tem=" + air_tem +
                ", control_mode='" + control_mode + '\'' +
                ", safe_lock='" + safe_lock + '\'' +
                ", floor_tem=" + floor_tem +
                ", workmode='" + workmode + '\'' +
                ", freeze_protect='" + freeze_protect + '\'' +
                ", outer_sen_top=" + outer_sen_top +
                ", inter_sen_cal=" + inter_sen_cal +
                ", outer_sen_cal=" + outer_sen_cal +
                ", bgl='" + bgl + '\'' +
                ", poweron_state='" + poweron_state + '\'' +
                ", formType=" + formType +
                ", wall_line_x='" + wall_line_x + '\'' +
                ", wall_line_y='" + wall_line_y + '\'' +
                ", wall_rect_x='" + wall_rect_x + '\'' +
                ", wall_rect_y='" + wall_rect_y + '\'' +
                ", goto_path_x='" + goto_path_x + '\'' +
                ", goto_path_y='" + goto_path_y + '\'' +
                ", wall_line_point_num=" + wall_line_point_num +
                ", wall_rect_point_num=" + wall_rect_point_num +
                ", goto_point=" + Arrays.toString(goto_point) +
                ", charger_point=" + Arrays.toString(charger_point) +
                ", clean_area=" + clean_area +
                ", map_data='" + map_data + '\'' +
                ", full_map_version=" + full_map_version +
                ", ul_pos=" + Arrays.toString(ul_pos) +
                ", dr_pos=" + Arrays.toString(dr_pos) +
                ", MapData='" + MapData + '\'' +
                ", MapWidth=" + MapWidth +
                ", MapHigh=" + MapHigh +
                ", ClearHistoryPoints='" + ClearHistoryPoints + '\'' +
                ", RobotTheta=" + RobotTheta +
                ", MapSiz=" + MapSiz +
                ", MapResolution=" + MapResolution +
                ", ChargerPoint=" + ChargerPoint +
                ", RobotPointX=" + RobotPointX +
                ", RobotPointY=" + RobotPointY +
                ", MapOrigin=" + MapOrigin +
                ", DrawTrack=" + DrawTrack +
                ", RobotPoint=" + RobotPoint +
                ", map_research_completed=" + map_research_completed +
                ", voice_switch='" + voice_switch + '\'' +
                ", continue_clean=" + continue_clean +
                ", reported_working_status='" + reported_working_status + '\'' +
                ", reported_lamp_status='" + reported_lamp_status + '\'' +
                ", reported_red_value=" + reported_red_value +
                ", reported_green_value=" + reported_green_value +
                ", reported_blue_value=" + reported_blue_value +
                ", reported_white_value=" + reported_white_value +
                ", reported_sock1_status='" + reported_sock1_status + '\'' +
                ", reported_sock2_status='" + reported_sock2_status + '\'' +
                ", reported_sock3_status='" + reported_sock3_status + '\'' +
                ", reported_set_tem=" + reported_set_tem +
                ", reported_temper_status='" + reported_temper_status + '\'' +
                ", reported_control_mode='" + reported_control_mode + '\'' +
                ", reported_safe_lock='" + reported_safe_lock + '\'' +
                ", reported_workmode='" + reported_workmode + '\'' +
                ", channel_1_working_status='" + channel_1_working_status + '\'' +
                ", channel_2_working_status='" + channel_2_working_status + '\'' +
                ", channel_3_working_status='" + channel_3_working_status + '\'' +
                ", channel_4_working_status='" + channel_4_working_status + '\'' +
                ", channel_usb_working_status='" + channel_usb_working_status + '\'' +
                ", reported_channel_1_working_status='" + reported_channel_1_working_status + '\'' +
                ", reported_channel_2_working_status='" + reported_channel_2_working_status + '\'' +
                ", reported_channel_3_working_status='" + reported_channel_3_working_status + '\'' +
                ", reported_channel_4_working_status='" + reported_channel_4_working_status + '\'' +
                ", reported_channel_usb_working_status='" + reported_channel_usb_working_status + '\'' +
                ", reported_lamp_working_status='" + reported_lamp_working_status + '\'' +
                ", reported_sock_working_status='" + reported_sock_working_status + '\'' +
                ", reported_color_red_value=" + reported_color_red_value +
                ", reported_color_green_value=" + reported_color_green_value +
                ", reported_color_blue_value=" + reported_color_blue_value +
                ", reported_voice_switch='" + reported_voice_switch + '\'' +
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
                ", PointData='" + PointData + '\'' +
                ", hasWaterTank=" + hasWaterTank +
                ", water_level='" + water_level + '\'' +
                ", reported_water_level='" + reported_water_level + '\'' +
                ", water_level_tab='" + water_level_tab + '\'' +
                ", reported_water_level_tab='" + reported_water_level_tab + '\'' +
                ", robotX='" + robotX + '\'' +
                ", robotY='" + robotY + '\'' +
                ", pointNum=" + pointNum +
                ", cleanTime=" + cleanTime +
                '}';
    }

    /**
     * Returning 0 declares that no field is a file descriptor, which matches the fields here:
     * Strings, primitives, primitive arrays and Lists of boxed numbers.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Inserting, removing or retyping a line here without the same change at the same position
     * there shifts every later read onto the wrong bytes. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.robotType);
        // A boolean is written as one byte. True becomes 1 and false becomes 0, and the reader
        // turns any nonzero byte back into true.
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(this.thing_Name);
        dest.writeString(this.thing_nick_name);
        dest.writeString(this.sub_type);
        dest.writeString(this.firmware_version);
        dest.writeString(this.yugong_software_version);
        dest.writeString(this.vendor_software_version);
        dest.writeString(this.vendor_system_version);
        dest.writeString(this.vendor_firmware_version);
        dest.writeString(this.working_status);
        // Ints are written with writeInt and must be read with readInt. Swapping this for
        // writeDouble would consume a different number of bytes and misalign everything after it.
        dest.writeInt(this.battery_level);
        dest.writeInt(this.fan_status);
        dest.writeString(this.error_info);
        dest.writeString(this.lamp_status);
        dest.writeInt(this.red_value);
        dest.writeInt(this.green_value);
        dest.writeInt(this.blue_value);
        dest.writeInt(this.white_value);
        dest.writeString(this.lamp_working_status);
        dest.writeString(this.sock_working_status);
        dest.writeString(this.lamp_working_mode);
        dest.writeInt(this.color_red_value);
        dest.writeInt(this.color_green_value);
        dest.writeInt(this.color_blue_value);
        dest.writeInt(this.color_saturation);
        dest.writeInt(this.color_white_value);
        dest.writeInt(this.color_temperature);
        dest.writeString(this.sock1_status);
        dest.writeString(this.sock2_status);
        dest.writeString(this.sock3_status);
        dest.writeString(this.temper_status);
        dest.writeDouble(this.set_tem);
        dest.writeDouble(this.air_tem);
        dest.writeString(this.control_mode);
        dest.writeString(this.safe_lock);
        dest.writeDouble(this.floor_tem);
        dest.writeString(this.workmode);
        dest.writeString(this.freeze_protect);
        dest.writeDouble(this.outer_sen_top);
        dest.writeDouble(this.inter_sen_cal);
        dest.writeDouble(this.outer_sen_cal);
        dest.writeString(this.bgl);
        dest.writeString(this.poweron_state);
        dest.writeInt(this.formType);
        dest.writeString(this.wall_line_x);
        dest.writeString(this.wall_line_y);
        dest.writeString(this.wall_rect_x);
        dest.writeString(this.wall_rect_y);
        dest.writeString(this.goto_path_x);
        dest.writeString(this.goto_path_y);
        dest.writeInt(this.wall_line_point_num);
        dest.writeInt(this.wall_rect_point_num);
        // writeDoubleArray writes the length followed by the elements. For example, {1.5, 2.0}
        // becomes 2, 1.5, 2.0, and a null array becomes length -1.
        dest.writeDoubleArray(this.goto_point);
        dest.writeDoubleArray(this.charger_point);
        dest.writeDouble(this.clean_area);
        dest.writeString(this.map_data);
        dest.writeInt(this.full_map_version);
        // writeIntArray uses the same length-prefix layout as the double arrays. A null int array
        // is written as -1 so the reader can restore null.
        dest.writeIntArray(this.ul_pos);
        dest.writeIntArray(this.dr_pos);
        dest.writeString(this.MapData);
        dest.writeInt(this.MapWidth);
        dest.writeInt(this.MapHigh);
        dest.writeString(this.ClearHistoryPoints);
        dest.writeInt(this.RobotTheta);
        dest.writeInt(this.MapSiz);
        dest.writeDouble(this.MapResolution);
        // writeList writes the element count and then each element with a type tag. An Integer
        // element is therefore read back as an Integer regardless of the List's declared element
        // type.
        dest.writeList(this.ChargerPoint);
        dest.writeList(this.RobotPointX);
        dest.writeList(this.RobotPointY);
        dest.writeList(this.MapOrigin);
        // DrawTrack sits between the List fields, so its byte must be read between them too,
        // exactly after MapOrigin and before RobotPoint.
        dest.writeByte(this.DrawTrack ? (byte) 1 : (byte) 0);
        dest.writeList(this.RobotPoint);
        dest.writeByte(this.map_research_completed ? (byte) 1 : (byte) 0);
        dest.writeString(this.voice_switch);
        dest.writeByte(this.continue_clean ? (byte) 1 : (byte) 0);
        dest.writeString(this.reported_working_status);
        dest.writeString(this.reported_lamp_status);
        dest.writeInt(this.reported_red_value);
        dest.writeInt(this.reported_green_value);
        dest.writeInt(this.reported_blue_value);
        dest.writeInt(this.reported_white_value);
        dest.writeString(this.reported_sock1_status);
        dest.writeString(this.reported_sock2_status);
        dest.writeString(this.reported_sock3_status);
        dest.writeDouble(this.reported_set_tem);
        dest.writeString(this.reported_temper_status);
        dest.writeString(this.reported_control_mode);
        dest.writeString(this.reported_safe_lock);
        dest.writeString(this.reported_workmode);
        dest.writeString(this.channel_1_working_status);
        dest.writeString(this.channel_2_working_status);
        dest.writeString(this.channel_3_working_status);
        dest.writeString(this.channel_4_working_status);
        dest.writeString(this.channel_usb_working_status);
        dest.writeString(this.reported_channel_1_working_status);
        dest.writeString(this.reported_channel_2_working_status);
        dest.writeString(this.reported_channel_3_working_status);
        dest.writeString(this.reported_channel_4_working_status);
        dest.writeString(this.reported_channel_usb_working_status);
        dest.writeString(this.reported_lamp_working_status);
        dest.writeString(this.reported_sock_working_status);
        dest.writeInt(this.reported_color_red_value);
        dest.writeInt(this.reported_color_green_value);
        dest.writeInt(this.reported_color_blue_value);
        dest.writeString(this.reported_voice_switch);
        dest.writeIntArray(this.forbidden_zone_x);
        dest.writeIntArray(this.forbidden_zone_y);
        dest.writeIntArray(this.planning_rect_x);
        dest.writeIntArray(this.planning_rect_y);
        dest.writeIntArray(this.laser_wall_line_x);
        dest.writeIntArray(this.laser_wall_line_y);
        dest.writeIntArray(this.laser_goto_path_x);
        dest.writeIntArray(this.laser_goto_path_y);
        dest.writeInt(this.current_status_percentage);
        dest.writeByte(this.over_ridge ? (byte) 1 : (byte) 0);
        dest.writeString(this.PointData);
        dest.writeByte(this.hasWaterTank ? (byte) 1 : (byte) 0);
        dest.writeString(this.water_level);
        dest.writeString(this.reported_water_level);
        dest.writeString(this.water_level_tab);
        dest.writeString(this.reported_water_level_tab);
        dest.writeString(this.robotX);
        dest.writeString(this.robotY);
        dest.writeInt(this.pointNum);
        // cleanTime is the final value. A newly appended field goes after this line and after the
        // matching readInt at the end of the constructor.
        dest.writeInt(this.cleanTime);
    }

    /**
     * Restores an instance by reading fields in the exact order writeToParcel wrote them. The
     * constructor is protected, so outside the package and subclasses, code obtains instances from
     * a Parcel through CREATOR.
     */
    protected AwsRobotStatus(Parcel in) {
        this.robotType = in.readString();
        // Any nonzero byte reads as true. For example, 1 becomes true and 0 becomes false.
        this.isOnline = in.readByte() != 0;
        this.isAdmin = in.readByte() != 0;
        this.thing_Name = in.readString();
        this.thing_nick_name = in.readString();
        this.sub_type = in.readString();
        this.firmware_version = in.readString();
        this.yugong_software_version = in.readString();
        this.vendor_software_version = in.readString();
        this.vendor_system_version = in.readString();
        this.vendor_firmware_version = in.readString();
        this.working_status = in.readString();
        this.battery_level = in.readInt();
        this.fan_status = in.readInt();
        this.error_info = in.readString();
        this.lamp_status = in.readString();
        this.red_value = in.readInt();
        this.green_value = in.readInt();
        this.blue_value = in.readInt();
        this.white_value = in.readInt();
        this.lamp_working_status = in.readString();
        this.sock_working_status = in.readString();
        this.lamp_working_mode = in.readString();
        this.color_red_value = in.readInt();
        this.color_green_value = in.readInt();
        this.color_blue_value = in.readInt();
        this.color_saturation = in.readInt();
        this.color_white_value = in.readInt();
        this.color_temperature = in.readInt();
        this.sock1_status = in.readString();
        this.sock2_status = in.readString();
        this.sock3_status = in.readString();
        this.temper_status = in.readString();
        this.set_tem = in.readDouble();
        this.air_tem = in.readDouble();
        this.control_mode = in.readString();
        this.safe_lock = in.readString();
        this.floor_tem = in.readDouble();
        this.workmode = in.readString();
        this.freeze_protect = in.readString();
        this.outer_sen_top = in.readDouble();
        this.inter_sen_cal = in.readDouble();
        this.outer_sen_cal = in.readDouble();
        this.bgl = in.readString();
        this.poweron_state = in.readString();
        this.formType = in.readInt();
        this.wall_line_x = in.readString();
        this.wall_line_y = in.readString();
        this.wall_rect_x = in.readString();
        this.wall_rect_y = in.readString();
        this.goto_path_x = in.readString();
        this.goto_path_y = in.readString();
        this.wall_line_point_num = in.readInt();
        this.wall_rect_point_num = in.readInt();
        // createDoubleArray reads the length prefix and allocates a new array of that size, so the
        // receiver never shares an array with the sender. A prefix of -1 yields null.
        this.goto_point = in.createDoubleArray();
        this.charger_point = in.createDoubleArray();
        this.clean_area = in.readDouble();
        this.map_data = in.readString();
        this.full_map_version = in.readInt();
        this.ul_pos = in.createIntArray();
        this.dr_pos = in.createIntArray();
        this.MapData = in.readString();
        this.MapWidth = in.readInt();
        this.MapHigh = in.readInt();
        this.ClearHistoryPoints = in.readString();
        this.RobotTheta = in.readInt();
        this.MapSiz = in.readInt();
        this.MapResolution = in.readDouble();
        // A fresh ArrayList is assigned before readList fills it, because readList only appends to
        // an existing List. As a result, each List field is non-null on an unparceled instance.
        this.ChargerPoint = new ArrayList<Integer>();
        // The class loader argument is used to resolve element classes that need one. Integer
        // elements are decoded from their type tag, so they come back as Integer.
        in.readList(this.ChargerPoint, Integer.class.getClassLoader());
        this.RobotPointX = new ArrayList<Double>();
        in.readList(this.RobotPointX, Double.class.getClassLoader());
        this.RobotPointY = new ArrayList<Double>();
        in.readList(this.RobotPointY, Double.class.getClassLoader());
        this.MapOrigin = new ArrayList<Integer>();
        in.readList(this.MapOrigin, Integer.class.getClassLoader());
        // This byte is read after MapOrigin and before RobotPoint, matching the order used in
        // writeToParcel.
        this.DrawTrack = in.readByte() != 0;
        this.RobotPoint = new ArrayList<Integer>();
        in.readList(this.RobotPoint, Integer.class.getClassLoader());
        this.map_research_completed = in.readByte() != 0;
        this.voice_switch = in.readString();
        this.continue_clean = in.readByte() != 0;
        this.reported_working_status = in.readString();
        this.reported_lamp_status = in.readString();
        this.reported_red_value = in.readInt();
        this.reported_green_value = in.readInt();
        this.reported_blue_value = in.readInt();
        this.reported_white_value = in.readInt();
        this.reported_sock1_status = in.readString();
        this.reported_sock2_status = in.readString();
        this.reported_sock3_status = in.readString();
        this.reported_set_tem = in.readDouble();
        this.reported_temper_status = in.readString();
        this.reported_control_mode = in.readString();
        this.reported_safe_lock = in.readString();
        this.reported_workmode = in.readString();
        this.channel_1_working_status = in.readString();
        this.channel_2_working_status = in.readString();
        this.channel_3_working_status = in.readString();
        this.channel_4_working_status = in.readString();
        this.channel_usb_working_status = in.readString();
        this.reported_channel_1_working_status = in.readString();
        this.reported_channel_2_working_status = in.readString();
        this.reported_channel_3_working_status = in.readString();
        this.reported_channel_4_working_status = in.readString();
        this.reported_channel_usb_working_status = in.readString();
        this.reported_lamp_working_status = in.readString();
        this.reported_sock_working_status = in.readString();
        this.reported_color_red_value = in.readInt();
        this.reported_color_green_value = in.readInt();
        this.reported_color_blue_value = in.readInt();
        this.reported_voice_switch = in.readString();
        // The eight int arrays are read in the same x then y order they were written, each getting
        // its own newly allocated array or null.
        this.forbidden_zone_x = in.createIntArray();
        this.forbidden_zone_y = in.createIntArray();
        this.planning_rect_x = in.createIntArray();
        this.planning_rect_y = in.createIntArray();
        this.laser_wall_line_x = in.createIntArray();
        this.laser_wall_line_y = in.createIntArray();
        this.laser_goto_path_x = in.createIntArray();
        this.laser_goto_path_y = in.createIntArray();
        this.current_status_percentage = in.readInt();
        this.over_ridge = in.readByte() != 0;
        this.PointData = in.readString();
        this.hasWaterTank = in.readByte() != 0;
        this.water_level = in.readString();
        this.reported_water_level = in.readString();
        this.water_level_tab = in.readString();
        this.reported_water_level_tab = in.readString();
        this.robotX = in.readString();
        this.robotY = in.readString();
        this.pointNum = in.readInt();
        // This is the last read. Reading past this point on a Parcel written by this class would
        // consume whatever data follows it.
        this.cleanTime = in.readInt();
    }

    /**
     * Android locates this field by the name CREATOR when it unpacks the object from a Parcel,
     * Intent or Bundle, so the name and its public static final modifiers must stay as they are.
     */
    public static final Creator<AwsRobotStatus> CREATOR = new Creator<AwsRobotStatus>() {
        @Override
        public AwsRobotStatus createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which performs every read.
            return new AwsRobotStatus(source);
        }

        @Override
        public AwsRobotStatus[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills it
            // when unpacking arrays of this type.
            return new AwsRobotStatus[size];
        }
    };
}

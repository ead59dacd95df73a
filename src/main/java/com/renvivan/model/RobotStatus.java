/*
 * Holds one snapshot of a device's state as plain fields with getters and setters, and carries it
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * must handle the fields in exactly the same order and with matching types. That order differs
 * from the declaration order, so a new field has to be added at the same position in both.
 * Booleans travel as single bytes, and strings and the lamp colour array may be null. The lamp
 * colours can also be read and written one slot at a time through the indexed accessors, which
 * create a missing array or treat it as all zeros.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotStatus implements Parcelable {

    //无充电 -1、充电中 1、充电完成 2
    private int robotPower;
    //故障代码
    private int robotError;
    //动作状态 正常-0
    private int robotStatus;

    /**
     * Declared here but parcelled tenth, after the three switch bytes and before clean_area.
     */
    private int jM_Status;
    //-1未清扫、 0正在清扫、 1清扫完成-2、回收中-3
    private int robotSpeedStatus;
    //清扫模式 1-2-3...
    private int robotPathStatus;
    //清扫时长
    private int cleanTime;
    //吸力 0-1-2.......
    private int robotFanStatus;
    //开关状态 yes-1
    private boolean yanSwitch;
    //净化开关状态 yes-1
    private boolean jingSwitch;
    //双强力状态 yes-1
    private boolean shuangSwitch;
    //清扫面积
    private double clean_area;
    //地图获取状态 1已获得 0未获得
    private boolean map_research_completed;

    /**
     * Parcelled as the twenty-fourth value, right after cleanTime, not beside the fields declared
     * around it.
     */
    private int pointNum;

    /**
     * Kept as a String, so the parcel carries whatever text is set, including null.
     */
    private String voice_switch;

    private int userRight;
    //是否有水箱
    private boolean hasWaterTank;

    /**
     * Both water strings are parcelled right after the hasWaterTank byte, water_level first.
     */
    private String water_level;
    private String water_level_tab;

    /**
     * Parcelled after userRight and may be null.
     */
    private String from;
    //判断是否在处理（下发消息） 1、true 现在 0、false 空闲
    private int robotChatStatus = 0;
    //是否升级
    private boolean robotDLStatus;

    //灯效开关 开-1、关-0
    private boolean on_off;
    //灯效颜色 四种 RGB值 10进制
    private int[] lampColor;

    /**
     * This field and every field declared below it are written after pointNum in exactly their
     * declaration order, through to the end of the parcel.
     */
    private double set_tem;

    private double air_tem;

    private String control_mode;

    private String safe_lock;

    private double floor_tem;

    private String workmode;

    private String freeze_protect;

    private double outer_sen_top;

    private double inter_sen_cal;

    private double outer_sen_cal;

    private String bgl;

    private String poweron_state;

    private String channel_1_working_status;

    private String channel_2_working_status;

    private String channel_3_working_status;

    private String channel_4_working_status;

    private String channel_usb_working_status;
    /**
     * Leaves all fields at Java defaults: numbers 0, booleans false, and strings and lampColor
     * null.
     */
    public RobotStatus() {
    }

    public double getAir_tem() {
        return air_tem;
    }

    public String getBgl() {
        return bgl;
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

    public int getCleanTime() {
        return cleanTime;
    }

    public double getClean_area() {
        return clean_area;
    }

    public String getControl_mode() {
        return control_mode;
    }

    public double getFloor_tem() {
        return floor_tem;
    }

    public String getFreeze_protect() {
        return freeze_protect;
    }

    public String getFrom() {
        return from;
    }

    public double getInter_sen_cal() {
        return inter_sen_cal;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this object; the
     * result may be null.
     */
    public int[] getLampColor() {
        return lampColor;
    }

    public double getOuter_sen_cal() {
        return outer_sen_cal;
    }

    public double getOuter_sen_top() {
        return outer_sen_top;
    }

    public int getPointNum() {
        return pointNum;
    }

    public String getPoweron_state() {
        return poweron_state;
    }

    public int getRobotChatStatus() {
        return robotChatStatus;
    }

    public int getRobotError() {
        return robotError;
    }

    public int getRobotFanStatus() {
        return robotFanStatus;
    }

    public int getRobotPathStatus() {
        return robotPathStatus;
    }

    public int getRobotPower() {
        return robotPower;
    }

    public int getRobotSpeedStatus() {
        return robotSpeedStatus;
    }

    public int getRobotStatus() {
        return robotStatus;
    }

    public String getSafe_lock() {
        return safe_lock;
    }

    public double getSet_tem() {
        return set_tem;
    }

    public int getUserRight() {
        return userRight;
    }

    public String getVoice_switch() {
        return voice_switch;
    }

    public String getWater_level() {
        return water_level;
    }

    public String getWater_level_tab() {
        return water_level_tab;
    }

    public String getWorkmode() {
        return workmode;
    }

    public int getjM_Status() {
        return jM_Status;
    }

    public boolean isHasWaterTank() {
        return hasWaterTank;
    }

    public boolean isJingSwitch() {
        return jingSwitch;
    }

    public boolean isMap_research_completed() {
        return map_research_completed;
    }

    public boolean isOn_off() {
        return on_off;
    }

    public boolean isRobotDLStatus() {
        return robotDLStatus;
    }

    public boolean isShuangSwitch() {
        return shuangSwitch;
    }

    public boolean isYanSwitch() {
        return yanSwitch;
    }

    public void setAir_tem(double air_tem) { this.air_tem = air_tem; }

    public void setBgl(String bgl) {
        this.bgl = bgl;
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

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setClean_area(double clean_area) {
        this.clean_area = clean_area;
    }

    public void setControl_mode(String control_mode) {
        this.control_mode = control_mode;
    }

    public void setFloor_tem(double floor_tem) {
        this.floor_tem = floor_tem;
    }

    public void setFreeze_protect(String freeze_protect) {
        this.freeze_protect = freeze_protect;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHasWaterTank(boolean hasWaterTank) {
        this.hasWaterTank = hasWaterTank;
    }

    public void setInter_sen_cal(double inter_sen_cal) {
        this.inter_sen_cal = inter_sen_cal;
    }

    public void setJingSwitch(boolean jingSwitch) {
        this.jingSwitch = jingSwitch;
    }

    /**
     * Keeps the caller's array by reference, so later changes the caller makes show up here and in
     * any later parcel write.
     */
    public void setLampColor(int[] lampColor) {
        this.lampColor = lampColor;
    }

    public void setMap_research_completed(boolean map_research_completed) {
        this.map_research_completed = map_research_completed;
    }

    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }

    public void setOuter_sen_cal(double outer_sen_cal) {
        this.outer_sen_cal = outer_sen_cal;
    }

    public void setOuter_sen_top(double outer_sen_top) {
        this.outer_sen_top = outer_sen_top;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setPoweron_state(String poweron_state) {
        this.poweron_state = poweron_state;
    }

    public void setRobotChatStatus(int robotChatStatus) {
        this.robotChatStatus = robotChatStatus;
    }

    public void setRobotDLStatus(boolean robotDLStatus) {
        this.robotDLStatus = robotDLStatus;
    }

    public void setRobotError(int robotError) {
        this.robotError = robotError;
    }

    public void setRobotFanStatus(int robotFanStatus) {
        this.robotFanStatus = robotFanStatus;
    }

    public void setRobotPathStatus(int robotPathStatus) {
        this.robotPathStatus = robotPathStatus;
    }

    public void setRobotPower(int robotPower) {
        this.robotPower = robotPower;
    }

    public void setRobotSpeedStatus(int robotSpeedStatus) {
        this.robotSpeedStatus = robotSpeedStatus;
    }

    public void setRobotStatus(int robotStatus) {
        this.robotStatus = robotStatus;
    }

    public void setSafe_lock(String safe_lock) {
        this.safe_lock = safe_lock;
    }

    public void setSet_tem(double set_tem) {
        this.set_tem = set_tem;
    }

    public void setShuangSwitch(boolean shuangSwitch) {
        this.shuangSwitch = shuangSwitch;
    }

    public void setUserRight(int userRight) {
        this.userRight = userRight;
    }

    public void setVoice_switch(String voice_switch) {
        this.voice_switch = voice_switch;
    }

    public void setWater_level(String water_level) {
        this.water_level = water_level;
    }

    public void setWater_level_tab(String water_level_tab) {
        this.water_level_tab = water_level_tab;
    }

    public void setWorkmode(String workmode) {
        this.workmode = workmode;
    }

    public void setYanSwitch(boolean yanSwitch) {
        this.yanSwitch = yanSwitch;
    }

    public void setjM_Status(int jM_Status) {
        this.jM_Status = jM_Status;
    }



    /**
     * 0 declares that no file descriptors are inside the parcelled content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the wire layout, starting with robotStatus even though it is
        // declared third. The Parcel constructor reads them back in the same sequence with no
        // tags, so a single mismatch shifts every later field.
        dest.writeInt(this.robotStatus);
        dest.writeInt(this.robotPower);
        dest.writeInt(this.robotSpeedStatus);
        dest.writeInt(this.robotError);
        dest.writeInt(this.robotPathStatus);
        dest.writeInt(this.robotFanStatus);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.yanSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jingSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shuangSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.jM_Status);
        dest.writeDouble(this.clean_area);
        dest.writeByte(this.map_research_completed ? (byte) 1 : (byte) 0);
        // writeString accepts null, and readString gives null back for it.
        dest.writeString(this.voice_switch);
        dest.writeByte(this.hasWaterTank ? (byte) 1 : (byte) 0);
        dest.writeString(this.water_level);
        dest.writeString(this.water_level_tab);
        dest.writeInt(this.userRight);
        dest.writeString(this.from);
        dest.writeInt(this.robotChatStatus);
        dest.writeByte(this.robotDLStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.on_off ? (byte) 1 : (byte) 0);
        // A null array is written as length -1, and createIntArray turns that back into null, so
        // an unset lampColor stays unset on the other side.
        dest.writeIntArray(this.lampColor);
        dest.writeInt(this.cleanTime);
        dest.writeInt(this.pointNum);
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
        dest.writeString(this.channel_1_working_status);
        dest.writeString(this.channel_2_working_status);
        dest.writeString(this.channel_3_working_status);
        dest.writeString(this.channel_4_working_status);
        dest.writeString(this.channel_usb_working_status);
    }

    /**
     * Rebuilds an object from a parcel made by writeToParcel, relying entirely on the same field
     * order and types. The robotChatStatus initializer runs first and is then overwritten by the
     * value read.
     */
    protected RobotStatus(Parcel in) {
        this.robotStatus = in.readInt();
        this.robotPower = in.readInt();
        this.robotSpeedStatus = in.readInt();
        this.robotError = in.readInt();
        this.robotPathStatus = in.readInt();
        this.robotFanStatus = in.readInt();
        this.yanSwitch = in.readByte() != 0;
        this.jingSwitch = in.readByte() != 0;
        this.shuangSwitch = in.readByte() != 0;
        this.jM_Status = in.readInt();
        this.clean_area = in.readDouble();
        this.map_research_completed = in.readByte() != 0;
        this.voice_switch = in.readString();
        this.hasWaterTank = in.readByte() != 0;
        this.water_level = in.readString();
        this.water_level_tab = in.readString();
        this.userRight = in.readInt();
        this.from = in.readString();
        this.robotChatStatus = in.readInt();
        this.robotDLStatus = in.readByte() != 0;
        this.on_off = in.readByte() != 0;
        // createIntArray allocates a new array of the sent length, so the restored object never
        // shares its array with the sender.
        this.lampColor = in.createIntArray();
        this.cleanTime = in.readInt();
        this.pointNum = in.readInt();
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
        this.channel_1_working_status = in.readString();
        this.channel_2_working_status = in.readString();
        this.channel_3_working_status = in.readString();
        this.channel_4_working_status = in.readString();
        this.channel_usb_working_status = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild RobotStatus objects, and arrays
     * of them, from parcels.
     */
    public static final Creator<RobotStatus> CREATOR = new Creator<RobotStatus>() {
        @Override
        public RobotStatus createFromParcel(Parcel source) {
            return new RobotStatus(source);
        }

        @Override
        public RobotStatus[] newArray(int size) {
            // Elements of the returned array start as null.
            return new RobotStatus[size];
        }
    };

    /**
     * Returns 0 for any index while no array exists. Otherwise the index must lie between 0 and
     * length-1, or Java throws ArrayIndexOutOfBoundsException. Example: on a fresh object
     * getLampColor(3) is 0; after setLampColor(1, 0xFF0000), getLampColor(1) is 16711680 and
     * getLampColor(0) is 0.
     */
    public int getLampColor(int index) {
        if (lampColor == null)
            return 0;

        return lampColor[index];
    }

    /**
     * Creates a four-slot array on first use, so on a fresh object indexes 0 to 3 work and 4
     * throws ArrayIndexOutOfBoundsException. If a whole array was set earlier, its own length
     * bounds the index instead.
     */
    public void setLampColor(int index, int color) {
        if (lampColor == null)
            lampColor = new int[4];

        lampColor[index] = color;
    }
}

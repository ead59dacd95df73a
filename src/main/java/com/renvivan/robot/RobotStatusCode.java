/*
 * Maps each device state, command, fault, upgrade step and water-tank level to the text label held
 * in its final label field. Labels are mixed-case words, and several constants reuse a label, so a
 * label does not always identify a single constant. Many names mirror RobotCommandCode, yet the
 * two sets differ, and some constants exist in only one of them.
 */
package com.renvivan.robot;

//电器事件
public enum RobotStatusCode {

    /**
     * Labels are case sensitive: "off" here and "Off" for ROBOT_WATER_TANK_OFF are different
     * strings.
     */
    ROBOT_IS_OFF("off"),                             //关机
    ROBOT_IS_ON("on"),                               //开机
    ROBOT_LOCATION_ALARM("LocationAlarm"),
    ROBOT_CTRL_FRONT("MoveFront"),                   //前进
    ROBOT_CTRL_BACK("MoveBack"),                     //后退
    ROBOT_CTRL_LEFT("MoveLeft"),                     //左转
    ROBOT_CTRL_RIGHT("MoveRight"),                   //右转
    ROBOT_CTRL_STOP("MoveStop"),                     //停止运动

    /**
     * Shares the label "Standby" with ROBOT_WORK_STATUS_STANDBY, so matching on "Standby" cannot
     * tell the two apart.
     */
    ROBOT_CTRL_CLEAN_STOP("Standby"),                //停止清扫
    /**
     * "BackCharging" here and "Backcharging" for ROBOT_WORK_STATUS_GO_CHARGE differ only in case.
     */
    ROBOT_CTRL_CLEAN_CHARGE("BackCharging"),         //返回充电

    ROBOT_CTRL_MODE_SPOT("SpotClean"),               //清扫模式：Spot, 往复螺旋
    ROBOT_CTRL_MODE_PLAN("PlanClean"),               //清扫模式：Plan, 往复弓字
    ROBOT_CTRL_MODE_PLAN2("SmartClean"),             //清扫模式：Smart
    ROBOT_CTRL_MODE_ROOM("RoomClean"),               //清扫模式：Room
    ROBOT_CTRL_MODE_AUTO("AutoClean"),               //清扫模式：自动快扫
    ROBOT_CTRL_MODE_EDGE("EdgeClean"),               //清扫模式：随边 + 弓字
    ROBOT_CTRL_MODE_FIXED("StrongClean"),            //清扫模式：固定点 + 螺旋
    ROBOT_CTRL_MODE_Z("ZmodeClean"),                 //清扫模式：Z字型清扫
    ROBOT_CTRL_MODE_MOPPING("MopClean"),             //清扫模式：拖地

    PLANNING_LOCATION("PlanningLocation"),            //定点清扫
    PLANNING_RECT("PlanningRect"),                    //矩形选框清扫

    ROBOT_CTRL_SPEED_NORMAL("Normal"),               //风速/功率：Normal
    ROBOT_CTRL_SPEED_STRONG("Strong"),               //风速/功率：Strong
    ROBOT_CTRL_SPEED_STOP("Pause"),                  //风速/功率：暂停

    /**
     * Both spellings exist side by side: "Quite" belongs to SOUND_STOP and "Quiet" to the separate
     * QUIET constant.
     */
    ROBOT_CTRL_SPEED_SOUND_STOP("Quite"),            //风速/功率：静音
    ROBOT_CTRL_SPEED_QUIET("Quiet"),                 //风速/功率：Quiet

    ROBOT_WORK_STATUS_STOP("Hibernating"),           //工作状态：Hibernating
    ROBOT_WORK_STATUS_STANDBY("Standby"),            //工作状态：Standby
    ROBOT_WORK_STATUS_WORKING("Cleaning"),           //工作状态：Cleaning
    ROBOT_WORK_STATUS_WORK_OVER("Cleandone"),        //工作状态：Cleandone
    ROBOT_WORK_STATUS_GO_CHARGE("Backcharging"),     //工作状态：Backcharging
    ROBOT_WORK_STATUS_CHARGING("Pilecharging"),      //工作状态：Pilecharging
    ROBOT_WORK_STATUS_CHARGE_OVER("Chargedone"),     //工作状态：Chargedone
    ROBOT_WORK_STATUS_LOWPOWER("Lowpower"),          //工作状态：Lowpower
    ROBOT_WORK_STATUS_ERROR("Malfunction"),          //工作状态：Malfunction
    ROBOT_WORK_STATUS_CHARGING2("DirCharging"),      //工作状态：无线充电
    ROBOT_WORK_STATUS_CTRL("DirectionControl"),      //工作状态：DirectionControl

    /**
     * "Charging" is its own label, distinct from "Pilecharging" and "DirCharging" above.
     */
    ROBOT_WORK_STATUS_VISUAL_CHARGING("Charging"),      //工作状态：视觉充电
    ROBOT_ERROR_NO("NoError"),
    ROBOT_ERROR_LEFT_WHEEL("LeftWheelWinded"),
    ROBOT_ERROR_RIGHT_WHEEL("RightWheelWinded"),
    ROBOT_ERROR_LEFT_BRUSH("LeftSideBrushWinded"),
    ROBOT_ERROR_RIGHT_BRUSH("RightSideBrushWinded"),
    ROBOT_ERROR_FLOATING("WheelSuspendInMidair"),    //悬空错误
    ROBOT_ERROR_COLLISION("AbnormalCollisionSwitch"),
    ROBOT_ERROR_GROUND("AbnormalAntiFallingFunction"),
    ROBOT_ERROR_FAN("AbnormalFan"),
    ROBOT_ERROR_CHARGE("BottomNotOpenedWhenCharging"),
    ROBOT_ERROR_DUSTBOX("DustBoxFull"),
    ROBOT_ERROR_LOWPOWER("LowPower"),
    ROBOT_ERROR_GUN_SHUA("BrushTangled"),
    ROBOT_ERROR_DUSTBOX2("NoDustBox"),               //无尘盒
    ROBOT_ERROR_CHARGE_FOUND("CannotFindCharger"),   //寻不到充电桩
    ROBOT_ERROR_CHARGE_ERROR("BatteryMalfunction"),    //无法充电
    /**
     * RobotCommandCode has every numbered fault from 60017 to 60032, but only some appear here, so
     * not every numbered command name has a status counterpart.
     */
    ROBOT_ERROR_60017("LeftWheelSuspend"),    //左轮擦空
    ROBOT_ERROR_60019("RightWheelSuspend"),   //右轮擦空
    ROBOT_ERROR_60024("CodeDropped"),    //码盘掉落
    /**
     * Shares "NoDustBox" with ROBOT_ERROR_DUSTBOX2.
     */
    ROBOT_ERROR_60026("NoDustBox"),   //无尘盒
    ROBOT_ERROR_60028("OperatingCurrentOverrun"),    //工作电流过大
    ROBOT_ERROR_60029("VacuumMotorTangled"),   //真空电机卡缠
    ROBOT_ERROR_60031("RollingBrushWinded"),    //滚刷电机
    ROBOT_ERROR_60032("StuckWheels"),   //卡住

    ERROR_WHEEL_SUSPEND("WheelSuspend"),             //悬空
    ERROR_SIDE_BRUSH_WINDED("SideBrushWinded"),      //边刷卡住
    ERROR_CHARGING_ERROR("ChargingError"),           //充电出现异常
    ERROR_WHEEL_WINDED("WheelWinded"),               //轮子卡住
    ERROR_CAMERA_CONTACT_FAILURE("CameraContactFailure"), //摄像头异常

    //正在下载：WiFi
    UPGRADING_DOWNLOAD_WIFI("upgrading_download_wifi"),                 //升级中

    //正在安装：WiFi
    UPGRADING_INSTALL_WIFI("upgrading_install_wifi"),                 //升级中

    //正在下载：主板
    UPGRADING_DOWNLOAD_VENDOR("upgrading_download_vendor"),                 //升级中

    //正在安装：主板
    UPGRADING_INSTALL_VENDOR("upgrading_install_vendor"),                 //升级中

    //正在下载：底盘
    UPGRADING_DOWNLOAD_CHASSIS("upgrading_download_chassis"),                 //升级中

    //正在安装：底盘
    UPGRADING_INSTALL_CHASSIS("upgrading_install_chassis"),                 //升级中

    //正在重启
    UPGRADING_REBOOTING("upgrading_rebooting"),                 //升级中

    //水盒的4个状态
    ROBOT_WATER_TANK_OFF("Off"),
    /**
     * Two label sets describe the water tank: Off/Slow/Normal/Fast here and Low/Default/High
     * below, and "Normal" is also the label of ROBOT_CTRL_SPEED_NORMAL.
     */
    ROBOT_WATER_TANK_LOW("Slow"),
    ROBOT_WATER_TANK_DEFAULT("Normal"),
    ROBOT_WATER_TANK_HIGH("Fast"),

    ROBOT_WATER_TANK_LOW2("Low"),
    ROBOT_WATER_TANK_DEFAULT2("Default"),
    ROBOT_WATER_TANK_HIGH2("High"),


    /**
     * Uses the name ROBOT_CTRL_START_UP, which RobotCommandCode pairs with code 30017.
     */
    ROBOT_CTRL_START_UP("StartUp"),
    ;


    public final String label;

    /**
     * Each constant passes its label here once at class initialisation; label is final and never
     * changes.
     */
    RobotStatusCode(String label) {
        this.label = label;
    }

}

/*
 * Pairs each movement, cleaning, work-status and fault constant with a fixed int held in its final
 * code field. The leading digit marks the group: 1xxxx movement, 2xxxx cleaning start, stop and
 * charge, 3xxxx modes and related requests, 4xxxx fan speed, 5xxxx work status, 6xxxx faults and
 * 7xxxx other requests. Within a group the codes count up by one, and no two constants share a
 * code. No method here maps an int back to its constant, so that lookup means scanning values()
 * and comparing code.
 */
package com.renvivan.robot;

//电器事件
public enum RobotCommandCode {

    ROBOT_CTRL_FRONT(10001),                   //前进
    ROBOT_CTRL_BACK(10002),                    //后退
    ROBOT_CTRL_LEFT(10003),                    //左转
    ROBOT_CTRL_RIGHT(10004),                   //右转
    ROBOT_CTRL_STOP(10005),                    //停止

    ROBOT_CTRL_CLEAN_BEGIN(20001),             //开始清扫
    ROBOT_CTRL_CLEAN_STOP(20002),              //停止清扫
    ROBOT_CTRL_CLEAN_CHARGE(20003),            //返回充电

    ROBOT_CTRL_MODE_AUTO(30001),               //清扫模式：Auto
    ROBOT_CTRL_MODE_EDGE(30002),               //清扫模式：Edge
    ROBOT_CTRL_MODE_FIXED(30003),              //清扫模式：Fixed
    ROBOT_CTRL_MODE_Z(30004),                  //清扫模式：Z字型清扫
    /**
     * The _ON/_OFF constants from 30005 to 30010 come in pairs, each on code odd and its off code
     * the next even number.
     */
    ROBOT_CTRL_MODE_YAN_ON(30005),             //清扫模式：口感随边开
    ROBOT_CTRL_MODE_YAN_OFF(30006),            //清扫模式：口感随边关
    ROBOT_CTRL_MODE_JING_ON(30007),            //清扫模式：口感精拖开
    ROBOT_CTRL_MODE_JING_OFF(30008),           //清扫模式：口感精拖关
    ROBOT_CTRL_MODE_SHUANG_ON(30009),          //清扫模式：口感双拖开
    ROBOT_CTRL_MODE_SHUANG_OFF(30010),         //清扫模式：口感双拖关
    ROBOT_CTRL_MODE_MOPPING(30011),            //清扫模式：拖地
    ROBOT_CTRL_MODE_PLAN(30012),            //规划清扫
    ROBOT_CTRL_MODE_ROOM(30013),            //区域清扫
    PLANNING_LOCATION(30014),                      //定点清扫
    PLANNING_RECT(30015),                          //矩形选框清扫
    ROBOT_LOCATION_ALARM(30016),                   //定位告警
    ROBOT_CTRL_START_UP(30017),                   //设备直接跌倒初始化


    ROBOT_CTRL_SPEED_NORMAL(40001),            //风速/功率：Normal
    ROBOT_CTRL_SPEED_STRONG(40002),            //风速/功率：Strong
    ROBOT_CTRL_SPEED_STOP(40003),              //风速/功率：暂停
    ROBOT_CTRL_SPEED_SOUND_STOP(40004),        //风速/功率：静音


    /**
     * Work-status codes 50001 to 50011 report a state rather than command one, yet they use the
     * same code field as the commands.
     */
    ROBOT_WORK_STATUS_STOP(50001),             //工作状态：Hibernating
    ROBOT_WORK_STATUS_STANDBY(50002),          //工作状态：Standby                          //等待
    ROBOT_WORK_STATUS_WORKING(50003),          //工作状态：Cleaning,
    ROBOT_WORK_STATUS_WORK_OVER(50004),        //工作状态：Cleandone
    ROBOT_WORK_STATUS_GO_CHARGE(50005),         //工作状态：Backcharging
    ROBOT_WORK_STATUS_CHARGING(50006),         //工作状态：Pilecharging
    ROBOT_WORK_STATUS_CHARGE_OVER(50007),      //工作状态：Chargedone
    ROBOT_WORK_STATUS_LOWPOWER(50008),         //工作状态：Lowpower
    ROBOT_WORK_STATUS_ERROR(50009),            //工作状态：Malfunction((故障报错))
    ROBOT_WORK_STATUS_CHARGING2(50010),        //工作状态：无线充电 DirCharging
    ROBOT_WORK_STATUS_CTRL(50011),            //工作状态：DirectionControl


    ROBOT_ERROR_NO(60001),                     //故障：NoError
    ROBOT_ERROR_LEFT_WHEEL(60002),             //故障：左轮
    ROBOT_ERROR_RIGHT_WHEEL(60003),            //故障：右轮
    ROBOT_ERROR_LEFT_BRUSH(60004),             //故障：左刷缠绕
    ROBOT_ERROR_RIGHT_BRUSH(60005),            //故障：右刷缠绕
    ROBOT_ERROR_FLOATING(60006),               //悬空错误
    ROBOT_ERROR_COLLISION(60007),
    ROBOT_ERROR_GROUND(60008),
    ROBOT_ERROR_FAN(60009),                    //风扇异常
    ROBOT_ERROR_CHARGE(60010),
    ROBOT_ERROR_DUSTBOX(60011),                //尘盒安装错误
    ROBOT_ERROR_LOWPOWER(60012),               //电量不足
    ROBOT_ERROR_GUN_SHUA(60013),               //滚刷被缠绕
    ROBOT_ERROR_DUSTBOX2(60014),               //无尘盒
    ROBOT_ERROR_CHARGE_FOUND(60015),           //寻不到充电桩
    ROBOT_ERROR_CHARGE_ERROR(60016),           //无法充电
    /**
     * From 60017 to 60032 each constant's name ends in its own code, so a renumbering has to
     * rename the constant as well to keep the two in step.
     */
    ROBOT_ERROR_60017(60017),           //左轮擦空
    ROBOT_ERROR_60018(60018),           //右轮擦空
    ROBOT_ERROR_60019(60019),
    ROBOT_ERROR_60020(60020),           //异常防跌落功能
    ROBOT_ERROR_60021(60021),           //滚刷电机转动异常
    ROBOT_ERROR_60022(60022),           //卡在门槛
    ROBOT_ERROR_60023(60023),           //左侧碰壁
    ROBOT_ERROR_60024(60024),           //码盘掉落
    ROBOT_ERROR_60025(60025),           //电池电量过低
    ROBOT_ERROR_60026(60026),           //无尘盒
    ROBOT_ERROR_60027(60027),           //电池异常
    ROBOT_ERROR_60028(60028),           //工作电流过大
    ROBOT_ERROR_60029(60029),           //真空电机卡缠
    ROBOT_ERROR_60030(60030),           //右电机转动异常
    ROBOT_ERROR_60031(60031),           //滚刷电机
    ROBOT_ERROR_60032(60032),           //卡住

    /**
     * These four continue the fault range after 60032 but use an ERROR_ prefix instead of
     * ROBOT_ERROR_.
     */
    ERROR_WHEEL_SUSPEND(60033),               //悬空错误
    ERROR_SIDE_BRUSH_WINDED(60034),           //边刷被卷
    ERROR_WHEEL_WINDED(60035),                //轮子被卷
    ERROR_CAMERA_CONTACT_FAILURE(60036),      //摄像头异常


    ROBOT_BESPOKE(70001),                      //定制化需求数据
    ROBOT_UPDATE(70002),                      //升级
    /**
     * Code 0 lies outside every digit group above, and this is the only constant with such a code.
     */
    ROBOT_(0),

    /**
     * The lone semicolon ends the constant list; the trailing comma after ROBOT_ is legal Java.
     */
    ;



    public final int code;

    /**
     * Each constant passes its literal here once, when the enum class initialises; code is final,
     * so it never changes afterwards.
     */
    RobotCommandCode(int code) {
        this.code = code;
    }
}

/*
 * Lists known device models, each bound at class initialisation to a fixed string held in the
 * final prefix field. Constant names only loosely follow their prefixes, so read the prefix from
 * the string itself rather than deriving it from the name.
 */
package com.renvivan.robot;

//扫地电器现有的型号
public enum RobotModel {

    //WiFi

    ROBOT_2016("2016"),
    /**
     * Most prefixes are lower case and end in a hyphen; "2016", "yx_", "robot_no", "by-t",
     * "tab-ts60h" and "hx-t800" break that pattern, so code handling prefixes can't assume a
     * trailing hyphen.
     */
    ROBOT_YB_R162("yb-r162-"),
    ROBOT_YX_("yx_"),
    ROBOT_OMY_J8("omy-j8-"),
    ROBOT_XCJ_J8("xcj-j8-"),
    ROBOT_FR_810("fr-810-"),
    ROBOT_WOTN_Y320B("wotn-y320b-"),
    ROBOT_HXS_C1("hxs-c1-"),
    ROBOT_HXS_C2("hxs-c2-"),
    ROBOT_HXS_C3("hxs-c3-"),

    ROBOT_YB_R163("yb-r163-"),
    ROBOT_YB_RAV00("yb-rav00-"),
    ROBOT_YB_RWI00("yb-rwi00-"),
    ROBOT_HXS_T370("hxs-t370-"),
    ROBOT_HXS_G1("hxs-g1-"),
    ROBOT_WOTN_J340P("wotn-j340p-"), //吸扫拖一体机
    ROBOT_X_MAMORU("x-mamoru-"),
    ROBOT_HXS_T360("hxs-t360-"),
    ROBOT_SW_R9("sw-r9-"),      //全屏机型号
    ROBOT_AIROB_M178("airob-m178-"),
    ROBOT_LAMP_BR("lamp-br-"),        //小夜灯
    ROBOT_SOCK_BR("sock-br-"),        //智能插座
    ROBOT_WOTN_C340("wotn-c340-"),
    ROBOT_HRL_B7("hrl-b7-"),
    ROBOT_WOTN_H330("wotn-h330-"),
    ROBOT_JL_SRA07("jl-sra07-"),
    ROBOT_SOCK_C85("sock-c85-"),
    ROBOT_WOTN_H320("wotn-h320-"),
    ROBOT_FR_T02("fr-t02-"),
    ROBOT_TAB_QT550("tab-qt550-"),
    ROBOT_TAB_QT560("tab-qt560-"),
    ROBOT_TAB_QT710("tab-qt710-"),
    ROBOT_ZOHO_Q6("zoho-q6-"),
    ROBOT_VLGO_M168("vlgo-m168-"),
    ROBOT_DIHUI_M188("dihui-m188-"),
    ROBOT_AIGE_M198("aige-m198-"),
    ROBOT_NO("robot_no"),
    ROBOT_HB_J320("hb-j320-"),
    ROBOT_TAB_QT360W("tab-qt360w-"),
    ROBOT_TAB_T360("tab-t360-"),
    ROBOT_JM_X1("jm-x1-"),
    ROBOT_DROBOT_D400("drobot-d400-"),
    ROBOT_TY_X500("ty-x500-"),
    /**
     * Here the prefix "robot-m-" does not contain the AIBOT part of the constant name.
     */
    ROBOT_AIBOT_M("robot-m-"),
    ROBOT_HG_X500("hg-x500-"),
    ROBOT_HG_T500("hg-t500-"),
    ROBOT_EXVAC_660("exvac-660-"),
    ROBOT_TEMPERA_CONTROLLER("thermostat-br-"),         //温控器
    ROBOT_TEMPERA_BY("thermostat-by-"),
    ROBOT_BY_T("by-t"),                 //水果空气炸锅
    ROBOT_PUREATIC_V5("pureatic-v5-"),
    ROBOT_XJH_009C("xjh-009c-"),
    ROBOT_CLYMEN_Q8("clymen-q8-"),
    ROBOT_CLYMEN_Q9("clymen-q9-"),
    ROBOT_HX_X505("hx-x505-"),
    /**
     * Like ROBOT_DEV_AV and ROBOT_YW_LASER, this constant's name does not spell out its prefix
     * text.
     */
    ROBOT_STBOX("tx3-mini-"),        //机顶盒
    ROBOT_SP_8000("sp-8000-"),
    /**
     * The mixed-case name Robot_SW_M9 must be referenced exactly as written.
     */
    Robot_SW_M9("sw-m9-"),           //加湿器
    ROBOT_ROMASS_X500("romass-x500-"),
    ROBOT_DEV_AV("yg-bv10001-"),            //蓝牙定位标签
    ROBOT_YW_VS01("yw-vs01-"),              //格子化车牌柜
    ROBOT_ZIGLINT_SOCK001("ziglint-sock001-"),  //智能插座
    ROBOT_PLUG01_BR("plug01-br-"),              //智能插座
    ROBOT_PLUG02_BR("plug02-br-"),           //智能插座
    ROBOT_YW_LASER("yg-yw10001-"),           //激光测距仪
    ROBOT_MLITER_PLUG01("mliter-plug01-"),     //智能插座
    ROBOT_MLITER_SOCK002("mliter-sock002-"),   //智能插座    多个开关
    ROBOT_YG_BV11001("yg-bv11001-"),          //牙科设备预约提示屏
    ROBOT_CK_001("ck-001-"),                  //存酒柜
    ROBOT_TAB_TS60H("tab-ts60h"),
    ROBOT_HX_T800("hx-t800"),          //存酒柜
    ROBOT_TAB_QS60S("tab-qs60s-"),          //安卓10.1寸
    ROBOT_TAB_TS60BSC("tab-ts60bsc-"),
    ROBOT_YG_BV10002("yg-bv10002-"),            //吸顶大屏
    ROBOT_EXVAC_680S("exvac-680s-"),            //无线吸尘器680S型号
    ROBOT_HXCHIP_T800("hxchip-t800-"),          //T800
    ROBOT_YG_BVLS("yg-bvls-"),

    /**
     * The semicolon closes the list; values() returns the constants in this declaration order.
     */
    ;

    public final String prefix;

    /**
     * Stores the prefix once per constant; the field is final, so each model's prefix stays fixed
     * for the run.
     */
    RobotModel(String prefix) { this.prefix = prefix; }
}

/*
 * Constants for device communication: numeric robot command codes at 1010 and from 8100 to 8134,
 * on and off state strings, sensor calibration keys, language and locale names, a country dialing
 * prefix and region identifiers. Nothing here is computed; every member is a compile-time
 * constant.
 */
package com.renvivan.constant;

/**
 * this class help to hold all constants that should in xxx constants of each client
 * 这个类用来保存应用程序所需要的会话连接之间传递的Key值
 */
public class DeviceConstants {

    /**
     * These command codes share the int type with the codes in AppConstants but do not overlap
     * them, since those stop at 82.
     */
    public static final int CODE_1010 = 1010; //ROBOT_CMD_DEVICE_BACKUP_COMMAND
    public static final int CODE_8100 = 8100; //ROBOT_CMD_GET_STICK_AD
    public static final int CODE_8109 = 8109; //ROBOT_CMD_CTRL_BAT_AD_SET
    public static final int CODE_8120 = 8120; //ROBOT_CMD_CTRL_PM25_VALUE_SET
    public static final int CODE_8121 = 8121; // ROBOT_CMD_GET_PM25_VALUE_SET
    public static final int CODE_8123 = 8123; //ROBOT_CMD_CMD_GRAVITY_SENSOR_CALIBRATION
    public static final int CODE_8124 = 8124; //ROBOT_CMD_CMD_GET_GRAVITY_SENSOR_VALUE
    public static final int CODE_8131 = 8131; //ROBOT_CMD_CMD_ODOMETER_VALUE
    public static final int CODE_8132 = 8132; //ROBOT_CMD_CMD_CHECK_ROBOT_VERSION_INFO
    public static final int CODE_8133 = 8133; //ROBOT_CMD_CMD_UPGRADE_ROBOT_VERSION
    public static final int CODE_8134 = 8134; //ROBOT_CMD_CMD_SET_CLEAN_REGION
    /**
     * The codes 8111 to 8119 come after 8134 in the file, so declaration order does not match
     * numeric order.
     */
    public static final int CODE_8111 = 8111; // ROBOR_CMD_DELETE_CURISES
    public static final int CODE_8112 = 8112; // ROBOT_CMD_GET_CURISES
    public static final int CODE_8113 = 8113; // ROBOT_CMD_CTRL_DEVICE_LANGUAGE
    public static final int CODE_8114 = 8114; // ROBOT_CMD_GET_DEVICE_LANGUAGE_INFO
    public static final int CODE_8115 = 8115; // ROBOT_CMD_GET_ROBOT_VACCUM_VALUE
    public static final int CODE_8116 = 8116; // ROBOT_CMD_CTRL_ROBOT_VACCUM_VALUE
    public static final int CODE_8117 = 8117; // ROBOT_CMD_SEND_CURIES_URL
    public static final int CODE_8118 = 8118; // ROBOT_CMD_GET_UPDATE_STATUS
    public static final int CODE_8119 = 8119; // ROBOT_CMD_GET_PM25_VALUE
    public static final String AP_WIFI_CONFIG_KEY = "AP_WIFI_CONFIG";
    /**
     * The values are lowercase, and String.equals compares case-sensitively.
     */
    public static final String STATE_ON = "on";
    public static final String STATE_OFF = "off";
    public static final String KEY_OUTER_SENSOR_CAL     = "outer_sen_cal";
    public static final String KEY_INTER_SENSOR_CAL     = "inter_sen_cal";
    public static final String KEY_OUTER_SENSOR_TOP     = "outer_sen_top";

    /**
     * Language names are spelled out in English, while LOCALE_ZH_HANS uses a script-tagged locale
     * code, so the two kinds of value have different formats.
     */
    public static final String LANGUAGE_CHINESE = "Chinese";
    public static final String LANGUAGE_ENGLISH = "English";
    public static final String LOCALE_ZH_HANS = "zh-Hans";

    public static final String COUNTRY_CODE_CN = "+86";

    /**
     * Region identifier strings in region, direction, number form.
     */
    public static final String REGION_US_EAST = "us-east-1";
    public static final String REGION_AP_SOUTHEAST = "ap-southeast-1";
    public static final String REGION_EU_CENTRAL = "eu-central-1";
    public static final String REGION_CN_NORTH = "cn-north-1";


}

/*
 * Enumerates controlled-device status values, with the DOOR_MAGNIC states placed between the NONE
 * and LAST markers.
 */
package com.renvivan.robot;

/* 被控设备的状态
 */
public enum ControlledDeviceStatus {

    //空闲类型
    ROBOT_CTRLED_DEV_STATUS_NONE,


    ROBOT_CTRLED_DOOR_MAGNIC_ATTACHED,
    ROBOT_CTRLED_DOOR_MAGNIC_DETACHED,
    ROBOT_CTRLED_DOOR_MAGNIC_ADDED,
    ROBOT_CTRLED_DOOR_MAGNIC_LOWPOWER,


    //最后一个
    ROBOT_CTRLED_DEV_STATUS_LAST,

}

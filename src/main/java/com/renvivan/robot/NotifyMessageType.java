package com.renvivan.robot;

/* 真虚拟的通知类型
   根据通知类型，体现不同的UI
 */
public enum NotifyMessageType {

    //空闲类型
    NOTIFY_MSG_TYPE_IDEL,

    //门磁告警
    NOTIFY_MSG_TYPE_DOORMAGNIC_NOTIFY,

    //用户授权变更
    NOTIFY_MSG_TYPE_UPDATE_AUTHORIZE,

    //机器故障
    NOTIFY_MSG_TYPE_ROBOT_MALFUNCTION_NOTIFY,

    //管理权限交接通知
    NOTIFY_MSG_TYPE_ADMIN_CHANGE,

    //订阅通知
    NOTIFY_MSG_TYPE_SUBSCRIPTION,

    //机器LOW_BATTERY
    NOTIFY_MSG_TYPE_LOW_POWER,

    //MISSED_CALL
    NOTIFY_MSG_TYPE_MISSED_CALL,

    //固件更新通知
    NOTIFY_MSG_CLASS_UPGRADE_STATUS,

    //小夜灯状态通知
    NOTIFY_MSG_TYPE_LAMP_STATUS_CHANGE,

    //智能插座状态通知
    NOTIFY_MSG_TYPE_SOCK_STATUS_CHANGE,
    //最后一个
    NOTIFY_MSG_TYPE_LAST,

}

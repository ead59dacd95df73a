package com.renvivan.robot;

//电器事件
public enum ErrorCode {

    /**
     * NO_ERRORS has ordinal 0; ordinals follow declaration order, so reordering changes ordinal()
     * values.
     */
    NO_ERRORS,                                //无错误
    PROSECUTORS_FAULT,                        //滚刷
    THE_SWEEP_FAULT,                          //扫刷
    LOW_BATTERY,                              //电量低
    LEFT_AND_RIGHT_WHEEL_FAILURE,             //左右轮异常
    DUST_BOX_FAULT,                           //尘盒未安装
    ROBOT_ERROR_FLOATING,                     //悬空错误
    ROBOT_ERROR_FAN,                          //风扇异常
    ROBOT_ERROR_BRUSH,                        //卷缠错误
    ROBOT_ERROR_COLLISION,                    //碰撞异常
}

/* Stand-in for the Tencent IM SDK 4.x TIMSNSSystemType (the served 5.x lacks the 4.x API): kinds of friendship tip. */
package com.tencent.imsdk;

public enum TIMSNSSystemType {
    INVALID, TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND
}

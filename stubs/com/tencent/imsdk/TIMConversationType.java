/* Stand-in for the Tencent IM SDK 4.x TIMConversationType (the served 5.x lacks the 4.x API): kinds of conversation; friendship tips arrive in the System one. */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}

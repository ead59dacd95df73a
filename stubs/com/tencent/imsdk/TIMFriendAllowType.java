/* Stand-in for the Tencent IM SDK 4.x TIMFriendAllowType (the served 5.x lacks the 4.x API): who may add the user as a friend. */
package com.tencent.imsdk;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY, TIM_FRIEND_NEED_CONFIRM, TIM_FRIEND_DENY_ANY
}

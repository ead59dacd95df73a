/* Stand-in for the Tencent IM SDK 4.x TIMUserStatusListener (the served 5.x lacks the 4.x API): told when the login ends. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}

/* Stand-in for the Tencent IM SDK 4.x TIMCallBack (the served 5.x lacks the 4.x API). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

/* Stand-in for the Tencent IM SDK 4.x TIMValueCallBack (the served 5.x lacks the 4.x API): a result or an error code. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

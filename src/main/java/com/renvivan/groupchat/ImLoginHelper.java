/*
 * Static-only wrapper around TIMManager login and logout. The private constructor prevents
 * instances, and login skips the SDK call when either credential is null.
 */
package com.renvivan.groupchat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * IM SDK应用层登录帮助类
 */
public class ImLoginHelper {

    private ImLoginHelper() {
    }

    /**
     * 自定义登录帮助类
     * @param identification    用户名
     * @param userSig           用户签名
     * @param callBack          回调
     */
    public static void login(String identification, String userSig,
                            TIMCallBack callBack) {
        // When the SDK call is skipped, callBack is never invoked, so callers get neither
        // onSuccess nor onError.
        if (identification == null || userSig == null) {
            //判空
            return;
        }
        TIMManager.getInstance().login(identification, userSig,callBack);
    }

    /**
     * 自定义登出帮助类
     */
    public static void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);

    }

}

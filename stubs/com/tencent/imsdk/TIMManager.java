/* Stand-in for the Tencent IM SDK 4.x TIMManager (the served 5.x lacks the 4.x API): init, login with
   the user signature, conversations and message listeners, all served by ImServer in memory. */
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public int init(Context context, TIMSdkConfig config) {
        ImServer.init(context, config);
        return 0;
    }

    public void setUserConfig(TIMUserConfig config) {
        ImServer.userConfig = config;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        ImServer.login(identifier, userSig, callBack);
    }

    public void logout(TIMCallBack callBack) {
        ImServer.logout(callBack);
    }

    /** The signed-in identifier, or "" when nobody is signed in. */
    public String getLoginUser() {
        return ImServer.loginUser == null ? "" : ImServer.loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        ImServer.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImServer.listeners.remove(listener);
    }

    /** The app went to the background: new messages wait until doForeground. */
    public void doBackground(TIMBackgroundParam param, TIMCallBack callBack) {
        ImServer.setBackground(true);
        if (callBack != null) callBack.onSuccess();
    }

    public void doForeground(TIMCallBack callBack) {
        ImServer.setBackground(false);
        if (callBack != null) callBack.onSuccess();
    }
}

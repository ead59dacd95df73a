/* Stand-in for the Tencent IM SDK 4.x TIMFriendshipManagerExt (the served 5.x lacks the 4.x API): the
   signed-in user's friends, from ImServer. */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            ImServer.post(() -> callback.onError(6014, "Not logged in"));
            return;
        }
        List<TIMUserProfile> list = ImServer.friendProfiles();
        ImServer.post(() -> callback.onSuccess(list));
    }
}

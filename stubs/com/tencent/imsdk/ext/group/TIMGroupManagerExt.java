/* Stand-in for the Tencent IM SDK 4.x TIMGroupManagerExt (the served 5.x lacks the 4.x API). The
   stand-in service keeps no groups: there are no join requests, searches find nothing, and calls on
   a group id fail with 10010. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        ImServer.post(() -> callback.onSuccess(new TIMGroupPendencyListGetSucc()));
    }

    public void reportGroupPendency(long timestamp, TIMCallBack callback) {
        ImServer.post(callback::onSuccess);
    }

    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        ImServer.post(() -> callback.onError(10010, "Group does not exist"));
    }

    public void searchGroup(String groupName, long flags, List<String> custom, int pageIndex, int pageSize,
                            TIMValueCallBack<TIMGroupSearchSucc> callback) {
        ImServer.post(() -> callback.onSuccess(new TIMGroupSearchSucc()));
    }

    public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        ImServer.post(() -> callback.onError(10010, "Group does not exist"));
    }
}

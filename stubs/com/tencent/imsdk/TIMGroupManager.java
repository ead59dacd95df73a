/* Stand-in for the Tencent IM SDK 4.x TIMGroupManager (the served 5.x lacks the 4.x API). The
   stand-in service keeps no groups (the app chats C2C only): every group call fails with 10010. */
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupManager {
    static final int NO_GROUP = 10010;
    static final String NO_GROUP_DESC = "Groups are not available on this service";
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        ImServer.post(() -> callback.onError(NO_GROUP, NO_GROUP_DESC));
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        ImServer.post(() -> callback.onError(NO_GROUP, NO_GROUP_DESC));
    }

    public void deleteGroup(String groupId, TIMCallBack callback) {
        ImServer.post(() -> callback.onError(NO_GROUP, NO_GROUP_DESC));
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        ImServer.post(() -> callback.onError(NO_GROUP, NO_GROUP_DESC));
    }

    public static class CreateGroupParam {
        private final String groupName;
        private final String groupType;
        private List<TIMGroupMemberInfo> members;

        public CreateGroupParam(String groupName, String groupType) {
            this.groupName = groupName;
            this.groupType = groupType;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
            return this;
        }
    }
}

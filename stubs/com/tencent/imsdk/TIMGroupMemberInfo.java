/* Stand-in for the Tencent IM SDK 4.x TIMGroupMemberInfo (the served 5.x lacks the 4.x API): a member by identifier. */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}

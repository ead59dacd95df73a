/* Stand-in for the Tencent IM SDK 4.x TIMGroupMemberResult (the served 5.x lacks the 4.x API): one invitee's result. */
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    private String user;
    private long result;

    public String getUser() {
        return user;
    }

    public long getResult() {
        return result;
    }
}

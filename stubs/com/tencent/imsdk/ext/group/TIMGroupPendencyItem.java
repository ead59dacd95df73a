/* Stand-in for the Tencent IM SDK 4.x TIMGroupPendencyItem (the served 5.x lacks the 4.x API): one join request. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
    private String groupId;
    private String fromUser;

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }
}
